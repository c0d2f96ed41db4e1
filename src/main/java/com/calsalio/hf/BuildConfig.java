package com.calsalio.hf;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calsalio.hf";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String BUILD_TIME = "2019-12-09 15:32:50";
  public static final String LIBRARY_COORDINATES = "com.github.sampledev:hanfengmodulesdk:1.0.1-SNAPSHOT";
  public static final String LIBRARY_NAME = "hanfengmodulesdk";
  public static final String LIBRARY_VERSION = "1.0.1-SNAPSHOT";
}
