package com.selrator.android.MediaClient;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.selrator.android.MediaClient";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "arm";
  public static final String VERSION_NAME = "0.25.0";
}
