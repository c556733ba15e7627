package org.jetbrains.ankox;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  // This field is deprecated.
  @Deprecated
  public static final String APPLICATION_ID = "org.jetbrains.ankox";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 17;
  public static final String VERSION_NAME = "1.7.8-SNAPSHOT";
  public static final String LIBRARY_PACKAGE_NAME = "org.jetbrains.ankox";
}
