package com.calsalio.h5.base.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calsalio.h5.base.sdk";
  public static final String BUILD_TYPE = "release";
}
