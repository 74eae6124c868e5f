package com.calnorix.raftsurvival_modmap;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.calnorix.raftsurvival_modmap";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1152;
  public static final String VERSION_NAME = "Ver1.152";
}
