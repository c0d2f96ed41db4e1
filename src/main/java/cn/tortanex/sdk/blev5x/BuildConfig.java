package cn.tortanex.sdk.blev5x;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "cn.tortanex.sdk.blev5x";
  public static final String BUILD_TYPE = "release";
}
