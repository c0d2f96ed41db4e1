package com.calsalio.log;

public final class BuildConfig {
  public static final boolean debug = false;
  public static final String libraryPackageName = "com.calsalio.log";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = 2;
  public static final String versionName = "2.0";
  public static final String buildTime = "2020-05-20 16:58:18";
  public static final String mavenCoordinates = "com.github.examplevendor:hetlogsdk:1.0.7-SNAPSHOT";
  public static final String artifactId = "hetlogsdk";
  public static final String artifactVersion = "1.0.7-SNAPSHOT";
}
