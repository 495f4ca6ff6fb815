package com.games.gp.sdks.api;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  @Deprecated
  public static final String APPLICATION_ID = "com.games.gp.sdks.api";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "gpCommon";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Field from the library
  public static final String LIBRARY_PACKAGE_NAME = "com.games.gp.sdks.api";
  // Fields from product flavor: gpCommon
  public static final String FLAVOR_games = "common";
  public static final String FLAVOR_plat = "gp";
}
