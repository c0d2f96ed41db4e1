package com.tortanex.core;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tortanex.core";
  public static final String BUILD_TYPE = "release";
}
