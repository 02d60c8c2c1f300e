package com.evdarix.lib.mlkc.model.authentication

/**
 * How members log in: with the V4 API (e-mail and password, or subscriber number) or the V5 API
 * (password, or OAuth2 through a web page).
 */
enum class LoginMethod {
    LOGIN_PASSWORD_V4, SUBSCRIBER_NUMBER_V4, LOGIN_PASSWORD_V5, OAUTH2_V5
}
