/*
 * Handles sign-in and tokens for a member and for the device. It builds login and logout URLs
 * through AuthService, checks a redirect URI against a one-time state, and reads, refreshes and
 * saves TokenCredentials through ICredentialsStore. The login steps must run in order:
 * generateState stores the state in temporaryState, getLoginUrl sends it, and
 * getCredentialsFromUri uses it up. getMemberToken and getDeviceToken both go through
 * getAccessToken, which switches to the refresh or fetch stream when no access token is stored.
 * New tokens are saved before they are emitted, and an HTTP 400 during a member refresh pushes
 * true to logoutObserver.
 */
package com.evdarix.networking.v5.repository

import android.net.Uri

import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.dependencies.managers.device.IDateManager
import com.evdarix.networking.IApiConfiguration
import com.evdarix.networking.v5.api.service.AuthService
import com.evdarix.networking.v5.model.dao.auth.TokenCredentials
import com.evdarix.networking.v5.model.dto.auth.AuthDeviceRequest
import com.evdarix.networking.v5.model.dto.auth.AuthMemberLoginV5Request
import com.evdarix.networking.v5.model.dto.auth.AuthMemberRequest
import com.evdarix.networking.v5.model.dto.auth.AuthTokenRequest
import com.evdarix.networking.v5.model.dto.user.UserSsoLogoutRequest
import com.evdarix.networking.v5.model.error.InvalidStateError
import com.evdarix.networking.v5.model.error.NoStateError
import com.evdarix.networking.v5.store.ICredentialsStore

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observer
import io.reactivex.Single

import java.security.InvalidParameterException
import java.util.UUID

import retrofit2.HttpException

class CredentialsV5Repository(
        val apiConfiguration: IApiConfiguration,
        private val authService: AuthService,
        private val credentialsStore: ICredentialsStore,
        val dateManager: IDateManager,
        val logoutObserver: Observer<Boolean>,
        val kcContext: KCContext
) : ICredentialsRepository {

    /**
     * Set only by generateState and cleared by every getCredentialsFromUri call, whether it
     * succeeds or fails. Parsing a second time without a new generateState therefore yields
     * NoStateError.
     */
    var temporaryState : String? = null


    /* Credentials Management */

    override fun deleteCredentialsForMember(): Completable =
            credentialsStore.deleteCredentialsForMember()

    /**
     * Called by refreshMemberToken, so a refreshed member token is stored in the same way as an
     * explicit save.
     */
    override fun saveCredentialsForMember(tokenCredentials: TokenCredentials): Completable {
        return credentialsStore.saveTokenCredentialsForMember(tokenCredentials)
    }

    /* MARK - OAuth */

    /**
     * Generate an unique identifier for login
     */
    override fun generateState(): String {
        val newState = UUID.randomUUID().toString()
        // Stored so getCredentialsFromUri can compare it with the state parameter returned in the
        // redirect.
        temporaryState = newState
        return newState
    }


    /**
     * Call the api to generate a login url
     */
    override fun getLoginUrl(forState: String): Single<String> {
        // The !! checks run when getLoginUrl is called, so a null clientId or memberDatabaseMid
        // throws at once rather than through the returned Single.
        val clientId = apiConfiguration.clientId!!
        // The login redirect is the auth redirect URI plus "/login"; getLogoutUrl uses the same
        // base with "/logout".
        val redirectUrl = "${apiConfiguration.v5AuthRedirectUri()}/login"
        val databaseMid = apiConfiguration.memberDatabaseMid!!
        return authService.loginForUser(
                AuthMemberRequest(
                        clientId,
                        databaseMid,
                        forState,
                        redirectUrl
                )
        ).map {
            it.url
        }
    }

    /**
     * Call the api to generate a logout url
     */
    override fun getLogoutUrl(): Single<String> {
        // If getMemberToken completes empty, RxJava's flatMapSingle signals NoSuchElementException
        // instead of producing a URL.
        return getMemberToken().flatMapSingle { token ->
            val logoutUrl = "${apiConfiguration.v5AuthRedirectUri()}/logout"
            authService.logoutSso(
                    "Bearer $token",
                    UserSsoLogoutRequest(redirectUri = logoutUrl)
            ).map {
                // A response without a URL maps to an empty string, not an error.
                it.url ?: ""
            }
        }
    }

    /**
     * Transform a login uri provided by api to TokenCredentials.
     */
    override fun getCredentialsFromUri(uri: Uri?) : Single<TokenCredentials> = Single.create { emitter ->
        val valuedTemporaryState = temporaryState
        // Clear the state at every try, only a single try must be possible.
        temporaryState = null
        // The state is checked before the uri, so a null uri still uses up the stored state.
        if (valuedTemporaryState == null) {
            emitter.onError(NoStateError())
        } else if(uri == null) {
            emitter.onError(NullPointerException())
        } else {
            // Trick to parse fragment as query param
            val fullUrl = "${uri.scheme}://${uri.host}?${uri.fragment}"
            val newUri = Uri.parse(fullUrl)
            val accessToken = newUri.getQueryParameter("access_token")
            val refreshToken = newUri.getQueryParameter("refresh_token")
            // A non-numeric expires_in makes toLong throw inside Single.create, which RxJava
            // passes to onError.
            val expiresIn = newUri.getQueryParameter("expires_in")?.toLong()
            val state = newUri.getQueryParameter("state")

            // The parameters are checked before the state, so a malformed fragment reports
            // InvalidParameterException even when its state also differs.
            if (accessToken.isNullOrEmpty() || refreshToken.isNullOrEmpty() || expiresIn == null) {
                emitter.onError(InvalidParameterException())
            } else if (state != valuedTemporaryState) {
                emitter.onError(InvalidStateError())
            } else {
                // With expires_in=3600, expiredAt is the current date plus 3,600,000 ms.
                emitter.onSuccess(createTokenCredentials(accessToken, refreshToken, expiresIn))
            }
        }
    }

    /**
     * This generic implementation can be used for all auth token request.
     * The result tokenCredentials can be saved in persistence and the Maybe will contain a non-empty
     * accessToken if everything went right.
     *
     * If you think that some arguments are redundants and cannot find a satisfied argument name check the
     * AuthService methods.
     */
    fun getAccessToken(
            tokenCredentialsObs: Maybe<TokenCredentials>,
            refreshObs: Maybe<String>
    )
            : Maybe<String> =
        tokenCredentialsObs
            .flatMap {
                // A stored non-empty access token is returned even if expiredAt has passed. Every
                // other path ends in refreshObs: the middle branch calls it directly, while the
                // empty branch and an empty store reach it through switchIfEmpty.
                if (it.accessToken.isNotEmpty()) {
                    Maybe.just(it.accessToken)
                } else if (!dateManager.isAfterCurrentDate(it.expiredAt)) {
                    refreshObs
                } else {
                    Maybe.empty()
                }
            }
            .switchIfEmpty(refreshObs)

    /* Tokens */
    fun isLogoutError(error: Throwable): Boolean {
        // Only an HTTP 400 from Retrofit counts. Other codes and network errors propagate without
        // a logout.
        return (error is HttpException && error.code() == 400)
    }

    /**
     * Get the stored member token or refresh the stored tokenCredentials when no access token is available.
     */
    override fun getMemberToken(): Maybe<String> =
            getAccessToken(credentialsStore.getTokenCredentialsForMember(), refreshMemberToken())

    /**
     * With no stored member credentials the Maybe completes empty and the refresh endpoint is
     * never called. The old refresh token is kept when the response omits one. doOnError only
     * observes errors from the store, the API or the save: they still reach the subscriber.
     */
    override fun refreshMemberToken(): Maybe<String> =
        credentialsStore
                .getTokenCredentialsForMember()
                .flatMap { currentTokenCredentials ->
                    authService.refreshToken(
                            AuthTokenRequest(
                                    clientId = apiConfiguration.clientId!!,
                                    refreshToken = currentTokenCredentials.refreshToken
                            )
                    )
                        .toMaybe()
                        .flatMap { response ->
                            val tokenCredentials = createTokenCredentials(
                                    accessToken = response.accessToken,
                                    refreshToken = response.refreshToken
                                            ?: currentTokenCredentials.refreshToken,
                                    expireIn = response.expiresIn
                            )
                            // andThen emits the access token only after the save completes, so a
                            // failed save turns into an error instead of an unsaved token.
                            saveCredentialsForMember(tokenCredentials).andThen(Maybe.just(tokenCredentials.accessToken))
                        }
                }
                .doOnError { error ->  if (isLogoutError(error)) logoutObserver.onNext(true) }
    /**
     * Unlike getLoginUrl, the redirect here is v5LoginRedirectUri with no suffix. The Completable
     * only reports the API call, and no credentials are stored.
     */
    override fun loginMemberV5(login: String, password: String, state: String): Completable {
        val clientId = apiConfiguration.clientId!!
        val redirectUrl = "${apiConfiguration.v5LoginRedirectUri()}"
        val databaseMid = apiConfiguration.memberDatabaseMid!!

        return authService.loginUser(
                AuthMemberLoginV5Request(
                        clientId = clientId,
                        databaseMid = databaseMid,
                        login = login,
                        password = password,
                        state = state,
                        redirectUri = redirectUrl
                )
        )
    }

    /**
     * If no member token can be obtained, the Maybe is empty and flatMapCompletable completes
     * without calling logout.
     */
    override fun logoutFromApi(): Completable = getMemberToken().flatMapCompletable { token ->
        authService.logout("Bearer $token")
    }

    /**
     * Shared by URI parsing, member refresh and device fetch. An expireIn of 3600 seconds gives an
     * expiry 3,600,000 ms after now.
     */
    fun createTokenCredentials(accessToken: String, refreshToken: String, expireIn: Long) : TokenCredentials {
        // expiredAt is the current date shifted by expireIn, in seconds; dateManager takes
        // milliseconds.
        val expiredAt = dateManager.addDeltaToCurrentDate(expireIn * 1000)

        return TokenCredentials(
                accessToken = accessToken,
                refreshToken = refreshToken,
                expiredAt = expiredAt
        )
    }

    /**
     * Get the stored device token or fetch a new one when no access token is available.
     */
    override fun getDeviceToken(): Maybe<String> =
                getAccessToken(credentialsStore.getTokenCredentialsForDevice(), fetchDeviceToken())

    override fun fetchDeviceToken(): Maybe<String> {
        val clientId = apiConfiguration.clientId!!
        val clientSecret = apiConfiguration.clientSecret!!
        val databaseMid = apiConfiguration.deviceDatabaseMid!!
        // A missing device id is sent as an empty string instead of failing the request.
        val deviceId = kcContext.settings.getDeviceId(kcContext) ?: ""

        return authService
                .loginForDevice(
                        AuthDeviceRequest(
                                clientId = clientId,
                                clientSecret = clientSecret,
                                deviceId = deviceId,
                                databaseMid = databaseMid
                        )
                )
                .flatMapMaybe {
                    // A null refresh token from the response is stored as "". Unlike member
                    // refresh, device errors never signal logoutObserver.
                    createTokenCredentials(
                            accessToken = it.accessToken,
                            refreshToken = it.refreshToken ?: "",
                            expireIn = it.expiresIn
                    ).run {
                        credentialsStore
                                .saveTokenCredentialsForDevice(this)
                                .andThen(Maybe.just(this.accessToken))
                    }
                }
    }
}
