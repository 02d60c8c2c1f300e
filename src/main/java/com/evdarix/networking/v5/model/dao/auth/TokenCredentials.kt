/*
 * Holds an access token and a refresh token together with their expiredAt date.
 */
package com.evdarix.networking.v5.model.dao.auth

import java.util.Date

data class TokenCredentials(
    val accessToken: String,
    val refreshToken: String,
    val expiredAt: Date
)
