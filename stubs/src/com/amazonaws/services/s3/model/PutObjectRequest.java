// Stand-in for the AWS SDK's PutObjectRequest: a file to store under a key.
package com.amazonaws.services.s3.model;

import java.io.File;

public class PutObjectRequest {

    private final String bucketName;
    private final String key;
    private final File file;
    private CannedAccessControlList cannedAcl;

    public PutObjectRequest(String bucketName, String key, File file) {
        this.bucketName = bucketName;
        this.key = key;
        this.file = file;
    }

    public String getBucketName() { return bucketName; }
    public String getKey() { return key; }
    public File getFile() { return file; }

    /** Local objects have no access control; the setting is kept with the request. */
    public PutObjectRequest withCannedAcl(CannedAccessControlList acl) {
        cannedAcl = acl;
        return this;
    }
}
