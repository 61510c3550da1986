package com.brirotro.sdk.common;

public final class BuildConfig {
  public static final String BUILD_TYPE;
  public static final boolean DEBUG;
  public static final String LIBRARY_PACKAGE_NAME;
  public static final String buildId;
  public static final long buildTime;
  public static final int VERSION_CODE;
  public static final String VERSION_NAME;

  static {
    DEBUG = true;
    LIBRARY_PACKAGE_NAME = "com.brirotro.sdk.common";
    BUILD_TYPE = "debug";
    buildId = "e4ec589";
    buildTime = 1702023265528L;
    VERSION_CODE = 493;
    VERSION_NAME = "1.3.2";
  }
}
