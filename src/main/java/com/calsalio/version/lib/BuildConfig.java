package com.calsalio.version.lib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calsalio.version.lib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
  // Fields from default config.
  public static final String BUILD_TIME = "2020-01-15 15:01:56";
  public static final String MAVEN_COORDINATES = "com.github.examplevendor:hetversionsdk:1.1.2-SNAPSHOT";
  public static final String LIBRARY_NAME = "hetversionsdk";
  public static final String LIBRARY_VERSION = "1.1.2-SNAPSHOT";
}
