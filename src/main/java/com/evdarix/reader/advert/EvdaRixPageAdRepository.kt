/*
 * Stores a per-product "page ad shown" flag as a boolean in private SharedPreferences, rebuilding
 * both the key and the preferences handle on every access.
 */
package com.evdarix.reader.advert

import android.content.Context
import android.content.SharedPreferences
import com.evdarix.onereader.repository.PageAdRepository
import com.evdarix.reader.XmlPdfReaderDataSource

internal class EvdaRixPageAdRepository(
    private val dataSource: XmlPdfReaderDataSource
) : PageAdRepository {

    /**
     * Joins the last three path segments, so ".../a/b/c/d" gives "b/c/d"; products whose paths
     * share that tail share one flag.
     */
    private val pageKey: String
        get() = dataSource.product.path.pathSegments.takeLast(3).joinToString("/")

    private val adPreferences: SharedPreferences
        get() = dataSource.context.getSharedPreferences("ONE_READER_ADVERT", Context.MODE_PRIVATE)

    /**
     * A key that was never written reads as false.
     */
    override var didPresentPageAd: Boolean
        get() = adPreferences.getBoolean(pageKey, false)
        set(value) {
            adPreferences.edit().putBoolean(pageKey, value).apply()
        }
}
