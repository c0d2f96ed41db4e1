package com.calsalio.recyclerviewsdk;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.calsalio.recyclerviewsdk";
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.calsalio.recyclerviewsdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
  // Fields from build type: release
  public static final String BUILD_TIME = "2020-05-21 17:49:25";
  public static final String MAVEN_COORDINATES = "com.github.exampleorg:hetrecyclersdk:1.1.3-SNAPSHOT";
  public static final String ARTIFACT_ID = "hetrecyclersdk";
  public static final String LIBRARY_VERSION_NAME = "1.1.3-SNAPSHOT";
}
