/*
 * Keeps member and device credentials apart, each with its own get, save and delete. Getters
 * return Maybe, so callers must handle getting no value; save and delete signal only completion or
 * error.
 */
package com.evdarix.networking.v5.store

import com.evdarix.networking.v5.model.dao.auth.TokenCredentials
import io.reactivex.Completable
import io.reactivex.Maybe

/**
 * The stored V5 token credentials of the member and of the device.
 */
interface ICredentialsStore {
    fun getTemporaryUUID(): String
    fun getTokenCredentialsForMember(): Maybe<TokenCredentials>
    fun getTokenCredentialsForDevice(): Maybe<TokenCredentials>
    fun saveTokenCredentialsForMember(tokenCredentials: TokenCredentials): Completable
    fun saveTokenCredentialsForDevice(tokenCredentials: TokenCredentials): Completable
    fun deleteCredentialsForMember(): Completable
    fun deleteCredentialsForDevice(): Completable
}
