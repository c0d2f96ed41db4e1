package com.calsalio.tencentsdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calsalio.tencentsdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
  public static final String BUILD_TIME = "2022-04-26 13:43:23";
  public static final String LIBRARY_COORDINATES = "com.github.samplevendor:tencentsdk:1.0.6-SNAPSHOT";
  public static final String LIBRARY_NAME = "tencentsdk";
  public static final String LIBRARY_VERSION = "1.0.6-SNAPSHOT";
}
