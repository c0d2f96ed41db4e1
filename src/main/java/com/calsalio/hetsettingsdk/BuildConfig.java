package com.calsalio.hetsettingsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.calsalio.hetsettingsdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
  // Fields from build type: release
  public static final String BUILD_TIME = "2020-04-03 15:36:33";
  // Fields from the variant
  public static final String ARTIFACT_COORDINATES = "com.github.szhittech:hetsettingsdk:1.1.7-SNAPSHOT";
  public static final String LIBRARY_NAME = "hetsettingsdk";
  public static final String LIBRARY_VERSION = "1.1.7-SNAPSHOT";
}
