// Stand-in for the AWS SDK's CannedAccessControlList: who may read an object.
package com.amazonaws.services.s3.model;

public enum CannedAccessControlList {
    Private, PublicRead
}
