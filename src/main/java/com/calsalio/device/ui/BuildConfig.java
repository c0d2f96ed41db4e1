package com.calsalio.device.ui;

/**
 * 组件信息类
 */
public final class BuildConfig {

    public final static boolean DEBUG = false;
    public final static String LIB_GROUP = "com.github.exampleorg:hetdeviceuisdk:1.0.9-SNAPSHOT";
    public final static String LIB_VERSION = "1.0.9-SNAPSHOT";
    public final static String LIB_NAME = "hetdeviceuisdk";
    public final static String LIBRARY_PACKAGE_NAME = "com.calsalio.device.ui";
    public final static String BUILD_TYPE = "release";
    public static final String BUILDTIME = "2021-08-06 09:55:08";
}
