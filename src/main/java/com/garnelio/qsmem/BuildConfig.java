package com.garnelio.qsmem;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garnelio.qsmem";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "play";
  public static final int VERSION_CODE = 135;
  public static final String VERSION_NAME = "4.2.6";
  // Field from build type: String (release build; "local" only for a local-server build)
  public static final String environ = "production";
}
