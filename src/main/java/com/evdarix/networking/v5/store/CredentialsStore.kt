/*
 * Stores one set of token credentials for the member and one for the device as Gson JSON strings
 * in SharedPreferences, under two fixed keys, and exposes them through RxJava types. Reads run at
 * once when getTokenCredentials is called and give an empty Maybe when nothing is stored. Saves
 * and deletes are wrapped in Completable.create, so they run only on subscription and commit
 * before completing. The member and device methods differ only in the key they pass to these
 * shared helpers.
 */
package com.evdarix.networking.v5.store

import android.annotation.SuppressLint
import android.content.SharedPreferences
import com.google.gson.Gson
import com.evdarix.networking.v5.model.dao.auth.TokenCredentials
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Maybe
import java.util.UUID

class CredentialsStore(
  val gson: Gson,
  val sharedPreferences: SharedPreferences
) : ICredentialsStore {

  companion object {

    @SuppressLint("ApplySharedPref")
    private fun removeCredentialsByKey(store: CredentialsStore, key: String, emitter: CompletableEmitter) {
      // commit writes synchronously, so onComplete fires only after the write attempt has
      // finished.
      store
              .sharedPreferences
              .edit()
              .remove(key)
              .commit()
      emitter.onComplete()
    }

    @SuppressLint("ApplySharedPref")
    private fun storeCredentialsByKey(store: CredentialsStore, key: String, tokenCredentials: TokenCredentials, emitter: CompletableEmitter) {

      store
              .sharedPreferences
              .edit()
              .putString(key, store.gson.toJson(tokenCredentials))
              .commit()

      emitter.onComplete()
    }
  }

  override fun getTemporaryUUID(): String {
    // Nothing is stored, so each call returns a different random value.
    return UUID.randomUUID().toString()
  }

  override fun getTokenCredentialsForMember(): Maybe<TokenCredentials> {
    return getTokenCredentials(KEY_USER_TOKEN_CREDENTIALS)
  }

  override fun getTokenCredentialsForDevice(): Maybe<TokenCredentials> {
    return getTokenCredentials(KEY_DEVICE_TOKEN_CREDENTIALS)
  }

  override fun saveTokenCredentialsForMember(tokenCredentials: TokenCredentials): Completable {
    return saveTokenCredentials(KEY_USER_TOKEN_CREDENTIALS, tokenCredentials)
  }

  override fun saveTokenCredentialsForDevice(tokenCredentials: TokenCredentials): Completable {
    return saveTokenCredentials(KEY_DEVICE_TOKEN_CREDENTIALS, tokenCredentials)
  }

  override fun deleteCredentialsForMember(): Completable {
    return deleteCredentials(KEY_USER_TOKEN_CREDENTIALS)
  }

  override fun deleteCredentialsForDevice(): Completable {
    return deleteCredentials(KEY_DEVICE_TOKEN_CREDENTIALS)
  }

  /**
   * These are instance properties, not constants, and are set during construction before any
   * method can use them.
   */
  val KEY_USER_TOKEN_CREDENTIALS: String = "user:credentials"
  val KEY_DEVICE_TOKEN_CREDENTIALS: String = "device:credentials"

  @SuppressLint("ApplySharedPref")
  fun deleteCredentials(key: String): Completable {
    return Completable.create { emitter -> removeCredentialsByKey(this, key, emitter) }
  }

  fun getTokenCredentials(key: String): Maybe<TokenCredentials> {

    // A missing key returns the default "", so both an absent entry and a stored empty string
    // become Maybe.empty().
    return when (val value = sharedPreferences.getString(key, "")) {
      null, "" -> Maybe.empty()
      else     -> Maybe.just(gson.fromJson(value, TokenCredentials::class.java))
    }
  }

  @SuppressLint("ApplySharedPref")
  fun saveTokenCredentials(key: String, tokenCredentials: TokenCredentials): Completable {
    // No write happens until subscription, and each new subscription writes again.
    return Completable.create { emitter -> storeCredentialsByKey(this, key, tokenCredentials, emitter) }
  }


}
