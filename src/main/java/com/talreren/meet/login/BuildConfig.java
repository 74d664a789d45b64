package com.talreren.meet.login;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.talreren.meet.login";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Field from default config.
  public static final String LIBRARY_PACKAGE_NAME = "com.talreren.meet.login";
  // Field from default config.
  public static final String SHANYAN_APP_ID = "YOUR_SHANYAN_APP_ID";
  // Field from default config.
  public static final String SHANYAN_APP_KEY = "YOUR_SHANYAN_APP_KEY";
}
