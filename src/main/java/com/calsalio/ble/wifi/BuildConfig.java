package com.calsalio.ble.wifi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calsalio.ble.wifi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";

  public static final String LIB_GROUP = "com.github.acmevendor:hetblewifisdk:1.0.12.1-SNAPSHOT";
  public static final String LIB_NAME = "hetblewifisdk";
  public static final String LIB_VERSION = "1.0.12.1-SNAPSHOT";

  public static final String BUILDTIME = "2021-07-16 09:09:14";
}
