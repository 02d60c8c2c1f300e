/*
 * Persists a feed in Realm with its ordered articles, flags and raw string fields.
 */
package com.evdarix.lib.mlkc.model.feed

import io.realm.RealmList
import io.realm.RealmObject
import java.util.UUID

open class KCFeed : RealmObject() {
    var title: String? = null
    /**
     * Defaults to a fresh random UUID string for each new instance.
     */
    var mid: String = UUID.randomUUID().toString()
    var disabled: Boolean = false
    var rawContentUrl: String? = null
    var articles: RealmList<KCFeedArticle>? = null
    var isFree: Boolean = true
    var rawUserInfo: String? = null
    var position: Int = 0
}
