package com.calsalio.identify;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calsalio.identify";
  public static final String BUILD_TYPE = "release";
}
