package com.calsalio.message.sdk;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.calsalio.message.sdk";
    @Deprecated
    public static final String APPLICATION_ID = "com.calsalio.message.sdk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 2;
    public static final String VERSION_NAME = "2.0";
    public static final String BUILD_TIME = "2022-03-08 23:40:37";
    public static final String MAVEN_ARTIFACT = "com.github.exampledev:hetmessagesdk:1.2.2.1-SNAPSHOT";
    public static final String LIBRARY_NAME = "hetmessagesdk";
    public static final String FULL_VERSION_NAME = "1.2.2.1-SNAPSHOT";
}
