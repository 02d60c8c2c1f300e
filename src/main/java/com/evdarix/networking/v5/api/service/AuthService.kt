/*
 * Retrofit declarations for the V5 OAuth endpoints: device and member login, token refresh, and
 * logout. Each call returns an Rx Single or Completable that sends its request when subscribed.
 * The paths are relative to the base URL of the Retrofit instance that creates the service.
 */
package com.evdarix.networking.v5.api.service

import com.evdarix.networking.v5.model.dto.auth.AuthDeviceRequest
import com.evdarix.networking.v5.model.dto.auth.AuthMemberLoginV5Request
import com.evdarix.networking.v5.model.dto.auth.AuthMemberRequest
import com.evdarix.networking.v5.model.dto.auth.AuthMemberResponse
import com.evdarix.networking.v5.model.dto.auth.AuthTokenRequest
import com.evdarix.networking.v5.model.dto.auth.AuthTokenResponse
import com.evdarix.networking.v5.model.dto.user.UserSsoLogoutRequest
import com.evdarix.networking.v5.model.dto.user.UserSsoLogoutResponse
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface AuthService {

    @POST("oauth/device")
    fun loginForDevice(@Body request: AuthDeviceRequest): Single<AuthTokenResponse>

    @POST("oauth/token")
    fun refreshToken(@Body request: AuthTokenRequest): Single<AuthTokenResponse>

    /** Answers the login page of an OAuth2 login. */
    @POST("oauth/authorize")
    fun loginForUser(@Body request: AuthMemberRequest): Single<AuthMemberResponse>

    @POST("oauth/login")
    fun loginUser(@Body request: AuthMemberLoginV5Request): Completable

    /**
     * Both logout calls take the Authorization header as a complete value from the caller; nothing
     * here adds a scheme to it.
     */
    @POST("oauth/logout")
    fun logout(@Header("Authorization") authorization: String): Completable

    @POST("oauth/logout/sso")
    fun logoutSso(@Header("Authorization") authorization: String, @Body request: UserSsoLogoutRequest): Single<UserSsoLogoutResponse>
}
