package com.allalin.articlelibrary;

/**
 * Automatic generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String BUILD_TYPE =  "release";
  public static final String TWX_APPLICATION_ID =  "YOUR_APP_KEY";
  public static final String TWX_APP_BUILD_TYPE =  "android-google-play";
  public static final int VERSION_CODE = 33374;
  public static final String VERSION_NAME =  "10.3";
  public static final String TWX_TWIXL_VERSION =  "10.3";
  public static final String TWX_BUILD_NUMBER =  "33374";
  public static final String TWX_SERVER_URL =  "https://api.allalin.com/reader/3/";
  public static final String TWX_IS_REVIEWER =  "false";
  public static final String TWX_DEFAULT_ENVIRONMENT =  "Production";
  public static final String TWX_DEBUG_MODE =  "false";
  public static final String TWX_INCLUDE_UNPUBLISHED_ARTICLES =  "false";
  public static final String TWX_MAX_CACHE_SIZE =  "750000000";
  public static final String TWX_LAUNCH_SCREEN_TEXT_STYLE =  "light";
  public static final String APPLICATION_ID = "com.allalin.articlelibrary";
  public static final String FLAVOR = "appWithoutFirebase";
  public static final String FLAVOR_firebase = "withoutFirebase";
  public static final String FLAVOR_app = "app";
}
