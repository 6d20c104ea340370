// Stand-in for the AWS SDK's ObjectListing: the objects found under a prefix.
package com.amazonaws.services.s3.model;

import java.util.List;

public class ObjectListing {

    private final List<S3ObjectSummary> objectSummaries;

    public ObjectListing(List<S3ObjectSummary> objectSummaries) {
        this.objectSummaries = objectSummaries;
    }

    public List<S3ObjectSummary> getObjectSummaries() {
        return objectSummaries;
    }
}
