package com.brinedex.triplog;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String app_name = "TripLog";
  public static final int company = 1;
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brinedex.triplog";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tripLog";
  public static final int VERSION_CODE = 255;
  public static final String VERSION_NAME = "5.11.3";
}
