package com.ralveto.util;

import java.util.TimeZone;

/**
 * The AWS regions that hold the users' S3 files. Each region has its own bucket; a user's zone is
 * stored by name.
 */
public enum AWSZone {
   Virginia("us-east-1", -5), Oregon("us-west-2", -8), Ireland("eu-west-1", 0), Singapore("ap-southeast-1", 8),
   Sydney("ap-southeast-2", 10);

   private static final String BUCKET_PREFIX = "triplog-";

   private final String region;
   /** Standard offset from UTC in hours of the region's time zone. */
   private final int utcOffset;

   AWSZone(String region, int utcOffset) {
      this.region = region;
      this.utcOffset = utcOffset;
   }

   public String getS3Bucket() {
      return BUCKET_PREFIX + region;
   }

   /**
    * The zone of the bucket, or null.
    */
   public static AWSZone findByS3Bucket(String bucket) {
      for (AWSZone zone : values()) {
         if (zone.getS3Bucket().equals(bucket)) {
            return zone;
         }
      }
      return null;
   }

   /**
    * The zone whose standard UTC offset is nearest to that of the time zone.
    */
   public static AWSZone getClosest(TimeZone timeZone) {
      float offset = timeZone.getRawOffset() / 3600000f;
      AWSZone ret = Virginia;
      for (AWSZone zone : values()) {
         if (Math.abs(zone.utcOffset - offset) < Math.abs(ret.utcOffset - offset)) {
            ret = zone;
         }
      }
      return ret;
   }
}
