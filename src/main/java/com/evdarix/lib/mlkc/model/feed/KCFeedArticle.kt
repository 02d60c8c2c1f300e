/*
 * Persists one article in Realm, with text, media URLs, paging and position fields and a reference
 * to its feed. A companion helper parses the article's raw user-info string into a map through
 * KCJSON.
 */
package com.evdarix.lib.mlkc.model.feed

import com.google.gson.JsonSyntaxException
import com.google.gson.stream.MalformedJsonException
import com.evdarix.lib.mlkc.utilities.general.KCJSON
import io.realm.RealmObject
import java.util.Date
import java.util.UUID

open class KCFeedArticle : RealmObject() {
    var mid: String = UUID.randomUUID().toString()
    var title: String? = null
    var abs: String? = null
    var surtitle: String? = null
    var author: String? = null
    var publicationDate: Date? = null
    var content: String? = null
    var contentType: String? = null
    var isPreview: Boolean = true
    var rawContentUrl: String? = null
    var rawImageUrl: String? = null
    var rawImageLegend: String? = null
    var rawUserInfo: String? = null
    var disabled: Boolean = false
    var isFree: Boolean = true
    var videoUrl: String? = null
    var audioUrl: String? = null
    var page: Int = 0
    var position: Int = 0
    var feed: KCFeed? = null

    companion object {
        @Throws(MalformedJsonException::class)
        fun getInfo(article: KCFeedArticle): Map<String, Any>? {
            // A null rawUserInfo skips parsing and returns null rather than an empty map.
            return article.rawUserInfo?.let { rawInfo ->
                try {
                    KCJSON.fromJSON(rawInfo)
                } catch (e: android.util.MalformedJsonException) {
                    emptyMap()
                } catch (e: JsonSyntaxException) {
                    emptyMap()
                }
            }
        }
    }
}
