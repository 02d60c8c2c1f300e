/*
 * Wraps the context's default SharedPreferences behind PreferencesManager, offering three ways to
 * read each type. get wraps the current value in a Single, getSync returns it directly, and
 * observe streams it through RxSharedPreferences. Every read and write uses key.toString() as the
 * entry name, so all methods given the same KEY share one stored value. Writes go through save,
 * which uses apply(): the change reaches memory at once and disk in the background. Observers
 * built on the same preferences object are notified as saves happen.
 */
package com.evdarix.lib.mlkc.dependencies.stores

import android.content.Context
import androidx.preference.PreferenceManager
import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.evdarix.lib.mlkc.dependencies.managers.PreferencesManager
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Handle the shared preferences and allow to save key-values pairs of different types.
 *
 * @constructor initializes preferences from a context
 *
 * @property ctx context
 */
internal class KCSharedPreferencesManager(val ctx: Context) : PreferencesManager {

    /**
     * Shared with rxPreferences; a second, separate preferences file would stop observe from
     * seeing writes made by save.
     */
    private val preferences = PreferenceManager.getDefaultSharedPreferences(ctx)

    /**
     * Built on the same instance so that its change listener fires for every save below.
     */
    private val rxPreferences: RxSharedPreferences = RxSharedPreferences.create(preferences)

    /**
     * Single.just reads the value when get is called, not on subscription, so a late subscriber
     * still receives that older value.
     */
    override fun get(key: PreferencesManager.KEY, defaultValue: String): Single<String> =
        Single.just(preferences.getString(key.toString(), defaultValue))

    /**
     * SharedPreferences throws ClassCastException if the key currently holds a different type,
     * e.g. a String saved under this KEY then read as Int.
     */
    override fun getSync(key: PreferencesManager.KEY, defaultValue: Int): Int =
        preferences.getInt(key.toString(), defaultValue)

    /**
     * The observable emits the current value (or the default) on subscription and again after each
     * change to this key.
     */
    override fun observe(key: PreferencesManager.KEY,
                         defaultValue: Set<String>): Observable<Set<String>> =
        rxPreferences.getStringSet(key.toString(), defaultValue).asObservable()

    /**
     * Passing null to putString removes the entry, so later reads return the caller's default.
     */
    override fun save(key: PreferencesManager.KEY, value: String?) {
        preferences.edit().apply {
            putString(key.toString(), value)
            apply()
        }
    }

    override fun get(key: PreferencesManager.KEY, defaultValue: Int): Single<Int> =
        Single.just(preferences.getInt(key.toString(), defaultValue))

    override fun getSync(key: PreferencesManager.KEY, defaultValue: Long): Long =
        preferences.getLong(key.toString(), defaultValue)

    override fun observe(key: PreferencesManager.KEY,
                         defaultValue: Boolean): Observable<Boolean> =
        rxPreferences.getBoolean(key.toString(), defaultValue).asObservable()

    /**
     * SharedPreferences documents that the returned set must not be modified, so callers should
     * copy it before changing it.
     */
    override fun get(key: PreferencesManager.KEY,
                     defaultValue: Set<String>): Single<Set<String>> =
        Single.just(preferences.getStringSet(key.toString(), defaultValue))

    override fun getSync(key: PreferencesManager.KEY, defaultValue: Float): Float =
        preferences.getFloat(key.toString(), defaultValue)

    override fun observe(key: PreferencesManager.KEY,
                         defaultValue: Float): Observable<Float> =
        rxPreferences.getFloat(key.toString(), defaultValue).asObservable()

    override fun get(key: PreferencesManager.KEY, defaultValue: Boolean): Single<Boolean> =
        Single.just(preferences.getBoolean(key.toString(), defaultValue))

    override fun getSync(key: PreferencesManager.KEY, defaultValue: Boolean): Boolean =
        preferences.getBoolean(key.toString(), defaultValue)

    override fun observe(key: PreferencesManager.KEY,
                         defaultValue: String): Observable<String> =
        rxPreferences.getString(key.toString(), defaultValue).asObservable()

    override fun save(key: PreferencesManager.KEY, value: Int) {
        preferences.edit().apply {
            putInt(key.toString(), value)
            apply()
        }
    }

    override fun get(key: PreferencesManager.KEY, defaultValue: Long): Single<Long> =
        Single.just(preferences.getLong(key.toString(), defaultValue))

    /**
     * A null default lets callers tell a missing key apart from a stored empty string.
     */
    override fun getSync(key: PreferencesManager.KEY, defaultValue: String?): String? =
        preferences.getString(key.toString(), defaultValue)

    override fun observe(key: PreferencesManager.KEY,
                         defaultValue: Long): Observable<Long> =
        rxPreferences.getLong(key.toString(), defaultValue).asObservable()

    override fun save(key: PreferencesManager.KEY, value: Set<String>) {
        preferences.edit().apply {
            putStringSet(key.toString(), value)
            apply()
        }
    }

    override fun save(key: PreferencesManager.KEY, value: Boolean) {
        preferences.edit().apply {
            putBoolean(key.toString(), value)
            apply()
        }
    }

    override fun save(key: PreferencesManager.KEY, value: Float) {
        preferences.edit().apply {
            putFloat(key.toString(), value)
            apply()
        }
    }

    override fun save(key: PreferencesManager.KEY, value: Long) {
        preferences.edit().apply {
            putLong(key.toString(), value)
            apply()
        }
    }
}
