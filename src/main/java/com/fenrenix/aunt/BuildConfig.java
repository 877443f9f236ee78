package com.fenrenix.aunt;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fenrenix.aunt";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "5.3.9";
  public static final int VERSION_CODE = 539;
}
