package com.bb.aio5.inhouse.dev;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bb.aio5.bu.r1";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "aio5bbvegas";
  public static final int VERSION_CODE = 5015;
  public static final String VERSION_NAME = "5.0.15";
}
