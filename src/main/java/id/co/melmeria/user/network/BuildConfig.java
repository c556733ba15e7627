package id.co.melmeria.user.network;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  @Deprecated
  public static final String APPLICATION_ID = "id.co.melmeria.user.network";
  public static final String LIBRARY_PACKAGE_NAME = "id.co.melmeria.user.network";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.7.8-SNAPSHOT";
  public static final int VERSION_CODE = 17;
  public static final String FLAVOR = "";
}
