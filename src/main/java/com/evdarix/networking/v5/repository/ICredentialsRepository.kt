package com.evdarix.networking.v5.repository

import android.net.Uri
import com.evdarix.networking.v5.model.dao.auth.TokenCredentials
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

/**
 * The V5 tokens of the member and of the device, and the member's logins and logouts.
 */
interface ICredentialsRepository {
    fun deleteCredentialsForMember(): Completable
    fun saveCredentialsForMember(tokenCredentials: TokenCredentials): Completable

    /** A new state for an OAuth2 login, which the redirect must carry back. */
    fun generateState(): String
    fun getLoginUrl(forState: String): Single<String>
    fun getLogoutUrl(): Single<String>
    fun getCredentialsFromUri(uri: Uri?): Single<TokenCredentials>
    fun getMemberToken(): Maybe<String>
    fun refreshMemberToken(): Maybe<String>
    fun loginMemberV5(login: String, password: String, state: String): Completable
    fun logoutFromApi(): Completable
    fun getDeviceToken(): Maybe<String>
    fun fetchDeviceToken(): Maybe<String>
}
