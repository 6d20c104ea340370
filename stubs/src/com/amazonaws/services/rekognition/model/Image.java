// Stand-in for the AWS SDK's Rekognition Image: the image bytes or its S3 object.
package com.amazonaws.services.rekognition.model;

import java.nio.ByteBuffer;

public class Image {

    private ByteBuffer bytes;
    private S3Object s3Object;

    public Image withBytes(ByteBuffer bytes) { this.bytes = bytes; return this; }
    public Image withS3Object(S3Object s3Object) { this.s3Object = s3Object; return this; }
    public ByteBuffer getBytes() { return bytes; }
    public S3Object getS3Object() { return s3Object; }
}
