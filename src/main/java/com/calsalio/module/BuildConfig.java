package com.calsalio.module;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calsalio.module";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
  public static final String BUILD_TIME = "2019-12-30 10:42:44";
  public static final String MAVEN_COORDINATES = "com.github.examplevendor:hetmodulesdk:1.0.2-SNAPSHOT";
  public static final String LIBRARY_NAME = "hetmodulesdk";
  public static final String LIBRARY_VERSION = "1.0.2-SNAPSHOT";
}
