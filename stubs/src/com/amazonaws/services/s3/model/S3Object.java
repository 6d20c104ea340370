// Stand-in for the AWS SDK's S3Object: an object's content and metadata.
package com.amazonaws.services.s3.model;

import java.io.InputStream;
import java.util.Date;

public class S3Object {

    private final InputStream content;
    private final ObjectMetadata metadata;

    public S3Object(InputStream content, long lastModified) {
        this.content = content;
        this.metadata = new ObjectMetadata(new Date(lastModified));
    }

    public InputStream getObjectContent() { return content; }
    public ObjectMetadata getObjectMetadata() { return metadata; }
}
