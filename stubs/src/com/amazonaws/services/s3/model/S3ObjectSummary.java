// Stand-in for the AWS SDK's S3ObjectSummary: one object of a listing.
package com.amazonaws.services.s3.model;

import java.util.Date;

/**
 * Lacks the SDK summary's ETag, owner and storage class.
 */
public class S3ObjectSummary {

    private final String bucketName;
    private final String key;
    private final long size;
    private final Date lastModified;

    public S3ObjectSummary(String bucketName, String key, long size, long lastModified) {
        this.bucketName = bucketName;
        this.key = key;
        this.size = size;
        this.lastModified = new Date(lastModified);
    }

    public String getBucketName() { return bucketName; }
    public String getKey() { return key; }
    public long getSize() { return size; }
    public Date getLastModified() { return lastModified; }
}
