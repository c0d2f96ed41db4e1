package com.cyralio.base;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cyralio.base";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_CODE = "31694";
  public static final String BUILD_TOKEN = "YOUR_BUILD_TOKEN";
}
