package com.calsalio.bind.ble;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calsalio.bind.ble";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
  public static final String BUILD_TIME = "2019-12-31 15:57:40";
  public static final String LIBRARY_COORDINATES = "com.github.szhittech:hetblemodulesdk:1.0.0-SNAPSHOT";
  public static final String ARTIFACT_ID = "hetblemodulesdk";
  public static final String LIBRARY_VERSION = "1.0.0-SNAPSHOT";
}
