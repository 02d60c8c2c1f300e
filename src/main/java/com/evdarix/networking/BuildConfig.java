package com.evdarix.networking;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.evdarix.networking";
  public static final String BUILD_TYPE = "release";

  public static final String V4_BASE_URL = "https://api.newsreader.example/4.0/";

  public static final String V5_BASE_URL = "https://api.newsreader-net.example/v5/";

  public static final String V5_BASE_AUTH_URL = "https://auth.newsreader-net.example/";

  public static final String V5_AUTH_REDIRECT_URI = "newsreader://redirect/oauth2";

  public static final String V5_LOGIN_REDIRECT_URI = "newsreader://legacy/login";

  public static final String STATIC_URL = "https://static.newsreader.example/";

  public static final String CONTENT_URL = "https://content.newsreader.example/";
}
