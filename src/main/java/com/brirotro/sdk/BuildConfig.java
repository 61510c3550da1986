package com.brirotro.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.brirotro.sdk";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "sdk01";
  public static final int VERSION_CODE = 2982;
  public static final String VERSION_NAME = "3.5.0-mvm";
  public static final String sdkChannel = "sdk01";
  public static final String buildId = "552332cc";
  public static final long buildTime = 1745749000244L;
}
