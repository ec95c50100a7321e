package com.ralvalor.newsinslow;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralvalor.newsinslowgerman";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "nsg";
  public static final int VERSION_CODE = 40;
  public static final String VERSION_NAME = "4.5.0";
}
