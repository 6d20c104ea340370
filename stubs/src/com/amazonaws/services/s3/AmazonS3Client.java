// Stand-in for the AWS SDK's AmazonS3Client: keeps the objects in a local folder, one
// subfolder a bucket and one file an object key. The folder is the system property
// aws.s3.local.dir, or s3-local under the temp folder.
package com.amazonaws.services.s3;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectSummary;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AmazonS3Client {

    public static final String ROOT_PROPERTY = "aws.s3.local.dir";

    public AmazonS3Client(AWSCredentialsProvider credentialsProvider) {
    }

    private static File bucketDir(String bucket) {
        File root = new File(System.getProperty(ROOT_PROPERTY, new File(System.getProperty("java.io.tmpdir"), "s3-local").getPath()));
        return new File(root, bucket);
    }

    /** The file that holds the object; keys may hold slashes, which become folders. */
    public static File objectFile(String bucket, String key) {
        File file = new File(bucketDir(bucket), key);
        try {
            // Real S3 accepts any key string; here a key that resolves outside the bucket folder,
            // such as one with '..', is rejected.
            if (!file.getCanonicalPath().startsWith(bucketDir(bucket).getCanonicalPath() + File.separator)) {
                throw new AmazonServiceException("Invalid key " + key);
            }
        } catch (IOException e) {
            throw new AmazonServiceException("Invalid key " + key, e);
        }
        return file;
    }

    /**
     * The SDK's putObject returns a PutObjectResult; this stub returns nothing.
     */
    public void putObject(PutObjectRequest request) {
        File target = objectFile(request.getBucketName(), request.getKey());
        try {
            target.getParentFile().mkdirs();
            Files.copy(request.getFile().toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new AmazonServiceException("Cannot store " + request.getKey(), e);
        }
    }

    public S3Object getObject(String bucketName, String key) {
        File file = objectFile(bucketName, key);
        if (!file.isFile()) throw notFound(key);
        try {
            return new S3Object(new FileInputStream(file), file.lastModified());
        } catch (IOException e) {
            throw notFound(key);
        }
    }

    /** The objects whose keys start with the prefix, in key order. */
    public ObjectListing listObjects(String bucketName, String prefix) {
        // Real S3 returns at most 1000 keys per listing and marks it truncated; this stub returns
        // every match.
        File bucket = bucketDir(bucketName);
        List<S3ObjectSummary> found = new ArrayList<>();
        collect(bucketName, bucket, "", prefix == null ? "" : prefix, found);
        Collections.sort(found, (a, b) -> a.getKey().compareTo(b.getKey()));
        return new ObjectListing(found);
    }

    private static void collect(String bucketName, File dir, String path, String prefix, List<S3ObjectSummary> out) {
        File[] files = dir.listFiles();
        // A missing bucket gives an empty listing here, where S3 answers NoSuchBucket.
        if (files == null) return;
        for (File f : files) {
            String key = path + f.getName();
            if (f.isDirectory()) {
                collect(bucketName, f, key + "/", prefix, out);
            } else if (key.startsWith(prefix)) {
                out.add(new S3ObjectSummary(bucketName, key, f.length(), f.lastModified()));
            }
        }
    }

    public void deleteObject(DeleteObjectRequest request) {
        objectFile(request.getBucketName(), request.getKey()).delete();
    }

    private static AmazonServiceException notFound(String key) {
        AmazonServiceException e = new AmazonServiceException("The specified key does not exist: " + key);
        e.setErrorCode("NoSuchKey");
        e.setStatusCode(404);
        return e;
    }
}
