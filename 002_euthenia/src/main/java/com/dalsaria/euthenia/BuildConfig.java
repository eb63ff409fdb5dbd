package com.dalsaria.euthenia;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dalsaria.euthenia";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 29;
  public static final String VERSION_NAME = "3.2.5";
  public static final boolean LOG_ENABLED = true;
  public static final boolean DEBUG_MODE_ENABLED = false;
}
