package com.rensafen.wozheka;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.rensafen.wozheka";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "android";
  public static final int VERSION_CODE = 260;
  public static final String VERSION_NAME = "2.6.0";
  public static final String APP_AGENT = ",wozheka_android/";
}
