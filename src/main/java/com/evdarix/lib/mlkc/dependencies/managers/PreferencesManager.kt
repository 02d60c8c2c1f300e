/*
 * Declares typed reads and writes of preferences addressed by a fixed set of keys: Single reads,
 * blocking reads, Observable change streams and saves. Each read takes a default value, and that
 * value's type picks the overload and so the stored type.
 */
package com.evdarix.lib.mlkc.dependencies.managers

import io.reactivex.Observable
import io.reactivex.Single

/**
 * Typed key/value preferences. Each [KEY]'s toString() is its key in the store.
 */
interface PreferencesManager {

    /**
     * Each constant carries the string it is stored under, so changing one of these strings makes
     * reads look up a different entry.
     */
    enum class KEY(private val key: String) {
        ADS_ENABLED("ads_enabled"),
        ANALYTICS_ENABLED("analytics_enabled"),
        CRASH_REPORT_ENABLED("crash_report_enabled"),
        DID_SHOW_COOKIES_POLICY("did_show_cookies_policy"),
        EXEMPTED_COOKIES_ENABLED("exempted_cookies_enabled"),
        LAST_TIME_CHANGED_COOKIES("last_time_changed_cookies"),
        LIST_OF_GDPR_SDKS("list_of_gdpr_sdks"),
        ONE_READER_ENABLED("one_reader_enabled"),
        SMART_CROP_ENABLED("smart_crop_enabled"),
        TEXT_TO_SPEECH_ENABLED("text_to_speech_enabled");

        /**
         * For example, ADS_ENABLED appears as "ads_enabled" wherever the constant is used as text,
         * not as its enum name.
         */
        override fun toString(): String = key
    }

    fun get(key: KEY, defaultValue: String): Single<String>
    fun get(key: KEY, defaultValue: Int): Single<Int>
    fun get(key: KEY, defaultValue: Long): Single<Long>
    fun get(key: KEY, defaultValue: Boolean): Single<Boolean>
    fun get(key: KEY, defaultValue: Set<String>): Single<Set<String>>

    /**
     * These are the blocking counterparts of get; they add a Float overload, and the String one
     * accepts and returns null.
     */
    fun getSync(key: KEY, defaultValue: Int): Int
    fun getSync(key: KEY, defaultValue: Long): Long
    fun getSync(key: KEY, defaultValue: Float): Float
    fun getSync(key: KEY, defaultValue: Boolean): Boolean
    fun getSync(key: KEY, defaultValue: String?): String?

    fun observe(key: KEY, defaultValue: Set<String>): Observable<Set<String>>
    fun observe(key: KEY, defaultValue: Boolean): Observable<Boolean>
    fun observe(key: KEY, defaultValue: Float): Observable<Float>
    fun observe(key: KEY, defaultValue: String): Observable<String>
    fun observe(key: KEY, defaultValue: Long): Observable<Long>

    /**
     * Saves return nothing, so callers get no completion signal; the String overload accepts null.
     */
    fun save(key: KEY, value: String?)
    fun save(key: KEY, value: Int)
    fun save(key: KEY, value: Set<String>)
    fun save(key: KEY, value: Boolean)
    fun save(key: KEY, value: Float)
    fun save(key: KEY, value: Long)
}
