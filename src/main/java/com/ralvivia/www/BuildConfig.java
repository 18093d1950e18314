package com.ralvivia.www;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralvivia.www";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ProductionEnv";
  public static final int VERSION_CODE = 77;
  public static final String VERSION_NAME = "v3.0.1.161109";
}
