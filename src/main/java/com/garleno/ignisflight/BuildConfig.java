package com.garleno.ignisflight;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garleno.ignisflight";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "doi410Support";
  public static final int VERSION_CODE = 74;
  public static final String VERSION_NAME = "2.20.4";
  // Field from product flavor: doi410
  public static final String FLAVOR_djiapi = "doi410";
  // Field from product flavor: support
  public static final String FLAVOR_backwardscompatibilityapi = "support";
}
