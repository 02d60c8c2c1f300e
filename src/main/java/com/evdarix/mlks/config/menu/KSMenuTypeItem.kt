/*
 * Bare enum of twenty-four item kinds, listed alphabetically, with no fields or methods, so
 * inserting or reordering constants shifts their ordinals.
 */
package com.evdarix.mlks.config.menu

enum class KSMenuTypeItem {
    ABOUT,
    APP,
    CONSENT,
    DEBUG,
    DEBUG_DELETE_LAST_ISSUE,
    DYNAMIC,
    FEEDS,
    KIOSK,
    LEGAL_NOTICE,
    LIBRARY,
    LOGIN,
    LOGIN_GOOGLE,
    NEWS,
    OFFERS,
    PRIVACY_POLICY,
    PURCHASES,
    SEPARATOR,
    SETTINGS,
    SHARING,
    TERMS_OF_SALE,
    TERMS_OF_USE,
    TUTORIAL,
    URL,
    URL_IN_APP
}
