package com.calsalio.h5.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calsalio.h5.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_TIME = "2022-10-13 11:24:50";
  public static final String MAVEN_COORDINATES = "com.github.example-org:heth5sdk:1.1.4.1-SNAPSHOT";
  public static final String ARTIFACT_ID = "heth5sdk";
  public static final String VERSION_NAME = "1.1.4.1-SNAPSHOT";
}
