package com.calsalio.agriculture.clientb;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calsalio.agriculture.clientb";
  public static final String BUILD_TYPE = "release";
}
