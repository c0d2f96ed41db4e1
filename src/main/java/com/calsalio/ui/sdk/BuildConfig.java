package com.calsalio.ui.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calsalio.ui.sdk";
  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME = "com.calsalio.ui.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
  // Library Build Fields
  public static final String BUILD_TIME = "2023-07-25 19:46:44";
  public static final String MAVEN_COORDINATES = "com.github.exampleorg:hetuisdk:1.1.2-SNAPSHOT";
  public static final String ARTIFACT_ID = "hetuisdk";
  public static final String LIBRARY_VERSION = "1.1.2-SNAPSHOT";
}
