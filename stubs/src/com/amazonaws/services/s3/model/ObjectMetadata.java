// Stand-in for the AWS SDK's ObjectMetadata: when the object was last stored.
package com.amazonaws.services.s3.model;

import java.util.Date;

public class ObjectMetadata {

    private final Date lastModified;

    ObjectMetadata(Date lastModified) {
        this.lastModified = lastModified;
    }

    public Date getLastModified() {
        return lastModified;
    }
}
