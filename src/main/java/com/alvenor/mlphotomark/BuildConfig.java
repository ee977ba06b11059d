package com.alvenor.mlphotomark;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alvenor.mlphotomark";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "OP";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "V1.0.7";
}
