package com.calsalio.xml.protocol;

public final class BuildConfig {
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";

  public static final boolean DEBUG = false;
  public static final String BUILD_TIME = "2020-04-16 11:04:40";

  public static final String LIBRARY_PACKAGE_NAME = "com.calsalio.xml.protocol";
  public static final String MAVEN_COORDINATES = "com.github.examplevendor:hetxmlprotocolsdk:1.0.6-SNAPSHOT";
  public static final String LIBRARY_VERSION = "1.0.6-SNAPSHOT";
  public static final String LIBRARY_NAME = "hetxmlprotocolsdk";
}
