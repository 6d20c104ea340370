// Stand-in for the AWS SDK's Textract Document: the document bytes or its S3 object.
package com.amazonaws.services.textract.model;

import java.nio.ByteBuffer;

public class Document {

    private ByteBuffer bytes;
    private S3Object s3Object;

    public Document withBytes(ByteBuffer bytes) { this.bytes = bytes; return this; }
    public Document withS3Object(S3Object s3Object) { this.s3Object = s3Object; return this; }
    public ByteBuffer getBytes() { return bytes; }
    public S3Object getS3Object() { return s3Object; }
}
