package com.calsalio.hetlogmanagersdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean debug = false;
  public static final String applicationId = "com.calsalio.hetlogmanagersdk";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = 2;
  public static final String versionName = "2.0";
  public static final String buildTime = "2020-05-20 16:58:02";
  public static final String mavenCoordinates = "com.github.exampleorg:hetlogmanagersdk:1.0.4-SNAPSHOT";
  public static final String libraryArtifactId = "hetlogmanagersdk";
  public static final String libraryVersion = "1.0.4-SNAPSHOT";
}
