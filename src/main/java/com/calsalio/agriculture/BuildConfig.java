package com.calsalio.agriculture;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.calsalio.agriculture";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "ndk64";

  public static final String VERSION_NAME = "1.5.1";

  public static final int VERSION_CODE = 16;

  public static final long TIMEOUT_MS = 500L;

  public static final boolean FEATURE_FLAG = false;

  public static final long RETRY_DELAY_MS = 100L;
}
