package com.meltezo.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.meltezo.common";
  public static final String BUILD_TYPE = "release";

  public static final long BUILD_TIMESTAMP = 1630552591183L;
}
