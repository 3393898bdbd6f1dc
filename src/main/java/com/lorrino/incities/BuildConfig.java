package com.lorrino.incities;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.lorrino.incities.inajmer";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "inajmer";
  public static final int VERSION_CODE = 56;
  public static final String VERSION_NAME = "2.0.6";
}
