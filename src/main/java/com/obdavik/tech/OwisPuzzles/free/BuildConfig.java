package com.obdavik.tech.OwisPuzzles.free;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obdavik.tech.OwisPuzzles.free";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.0.5";
  public static final int VERSION_CODE = 2000005;
}
