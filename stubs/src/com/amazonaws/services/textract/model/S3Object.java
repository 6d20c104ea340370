// Stand-in for the AWS SDK's Textract S3Object: a document stored in S3.
package com.amazonaws.services.textract.model;

public class S3Object {

    private String bucket;
    private String name;

    public S3Object withBucket(String bucket) { this.bucket = bucket; return this; }
    public S3Object withName(String name) { this.name = name; return this; }
    public String getBucket() { return bucket; }
    public String getName() { return name; }
}
