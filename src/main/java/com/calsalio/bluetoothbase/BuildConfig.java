package com.calsalio.bluetoothbase;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.calsalio.bluetoothbase";
    public static final String BUILD_TYPE = "release";
    public static final String BUILD_TIME = "2023-05-05 16:44:10";
    public static final String MAVEN_COORDINATES = "com.github.exampledev:hetblebasesdk:1.1.3-SNAPSHOT";
    public static final String ARTIFACT_ID = "hetblebasesdk";
    public static final String VERSION_NAME = "1.1.3-SNAPSHOT";
}
