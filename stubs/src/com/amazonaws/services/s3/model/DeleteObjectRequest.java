// Stand-in for the AWS SDK's DeleteObjectRequest.
package com.amazonaws.services.s3.model;

/**
 * Unlike the SDK's request, this has no setters.
 */
public class DeleteObjectRequest {

    private final String bucketName;
    private final String key;

    public DeleteObjectRequest(String bucketName, String key) {
        this.bucketName = bucketName;
        this.key = key;
    }

    public String getBucketName() { return bucketName; }
    public String getKey() { return key; }
}
