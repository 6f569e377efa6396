package com.ixderia.gnet;

import java.util.Date;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixderia.gnet";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gnet";
  public static final int VERSION_CODE = 75;
  public static final String VERSION_NAME = "2.5.15";
  public static final String OEM = "GNET";
  public static final Date BUILD_TIME = new Date(1639109583556L);
}
