package com.ralsaren.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.ralsaren.sdk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 2;
    public static final String VERSION_NAME = "2.0";
    public static final String BUILD_TIME = "2019-12-09 15:39:33";
    public static final String MAVEN_COORDINATES = "com.github.exampledev:configsdk:0.0.0-SNAPSHOT";
    public static final String ARTIFACT_ID = "configsdk";
    public static final String LIBRARY_VERSION = "0.0.0-SNAPSHOT";
    public static final String MARKER="TTTTTTTTTTTTT";
}
