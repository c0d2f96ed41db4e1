package com.dev.bind.ui;

public final class BuildConfig {
  public static final boolean debug = false;
  public static final String applicationId = "com.dev.bind.ui";
  public static final String buildType = "release";
  public static final String buildTime = "2022-03-03 16:03:55";
  public static final String mavenCoordinates = "com.github.sampledevs:hetbinduisdkv4:4.0.15.1-SNAPSHOT";
  public static final String artifactId = "hetbinduisdkv4";
  public static final String versionName = "4.0.15.1-SNAPSHOT";
}
