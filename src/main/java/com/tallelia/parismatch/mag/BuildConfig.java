package com.tallelia.parismatch.mag;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");

  public static final String APPLICATION_ID = "com.tallelia.parismatch.mag";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 20250417;

  public static final String VERSION_NAME = "2.4.3";

  public static final boolean DEBUG_APP = false;

  public static final String V5_BASE_URL = "https://api.kiosk-platform.example/v5/";

  public static final String V5_BASE_AUTH_URL = "https://auth.kiosk-platform.example/";

  public static final String V4_BASE_URL = "https://api.kiosk-service.example/4.0/";

  public static final String CONTENT_URL = "https://content.kiosk-service.example/";

  public static final String STATIC_URL = "https://static.kiosk-service.example/";
}
