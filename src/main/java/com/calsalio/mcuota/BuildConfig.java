package com.calsalio.mcuota;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calsalio.mcuota";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
  public static final String BUILD_TIME = "2020-05-22 15:55:33";
  public static final String LIBRARY_COORDINATES = "com.github.example-org:hetmcuotasdk:1.0.3-SNAPSHOT";
  public static final String LIBRARY_NAME = "hetmcuotasdk";
  public static final String LIBRARY_VERSION = "1.0.3-SNAPSHOT";
}
