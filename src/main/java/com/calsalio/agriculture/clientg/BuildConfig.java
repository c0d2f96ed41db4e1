package com.calsalio.agriculture.clientg;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calsalio.agriculture.clientg";
  public static final String BUILD_TYPE = "release";
}
