package com.calsalio.hetloginbizsdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calsalio.hetloginbizsdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
  public static final String BUILD_TIME = "2021-05-14 09:39:51";
  public static final String ARTIFACT_COORDINATES = "com.github.examplevendor:hetloginbizsdk:1.2.6-SNAPSHOT";
  public static final String LIBRARY_NAME = "hetloginbizsdk";
  public static final String LIBRARY_VERSION = "1.2.6-SNAPSHOT";
}
