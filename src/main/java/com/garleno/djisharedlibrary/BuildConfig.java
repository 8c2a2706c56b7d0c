package com.garleno.djisharedlibrary;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  @Deprecated
  public static final String APPLICATION_ID = "com.garleno.djisharedlibrary";
  public static final String LIBRARY_PACKAGE_NAME = "com.garleno.djisharedlibrary";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "doi410Support";
  public static final int VERSION_CODE = 74;
  public static final String VERSION_NAME = "2.20.4";
  // Fields from product flavor: doi410Support
  public static final String FLAVOR_backwardscompatibilityapi = "support";
  public static final String FLAVOR_djiapi = "doi410";
}
