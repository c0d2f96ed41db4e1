package com.calsalio.bluetoothoperate;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calsalio.bluetoothoperate";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_TIME = "2023-05-05 10:21:29";
  public static final String MAVEN_ARTIFACT = "com.github.exampledev:hetblebusinesssdk:1.1.3-SNAPSHOT";
  public static final String LIBRARY_NAME = "hetblebusinesssdk";
  public static final String VERSION_NAME = "1.1.3-SNAPSHOT";
}
