/*
 * Stores feeds and feed articles in Realm. Each read opens an instance, queries it, detaches the
 * results with copyFromRealm and then closes the instance, so callers get unmanaged copies.
 * saveFeeds calls disableAllFeeds first: feeds left disabled by the previous save are deleted and
 * the rest are flagged disabled. Each incoming feed is then matched by title and either updated or
 * created. A stored feed missing from the input therefore stays disabled, and the next save
 * deletes it.
 */
package com.evdarix.lib.mlkc.dependencies.stores

import com.evdarix.lib.mlkc.model.feed.KCFeed
import com.evdarix.lib.mlkc.model.feed.KCFeedArticle
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.lib.mlkc.utilities.general.KCRealm
import com.evdarix.lib.mlkc.utilities.useTransaction
import io.realm.Sort

internal open class KCFeedsStore : IFeedsStore {

    /**
     * Deletes the feeds already disabled and marks all remaining feeds as disabled.
     */
    fun disableAllFeeds() {
        // Deletion must come before flagging; reversed, the loop would flag every feed and the
        // delete would then wipe them all.
        Utils.getRealmInstance().useTransaction { realm ->
            realm.where(KCFeed::class.java)
                .equalTo(KCFeed::disabled.name, true)
                .findAll().deleteAllFromRealm()

            realm.where(KCFeed::class.java).findAll().forEach {
                it.disabled = true
            }
        }
    }

    /**
     * Sort and the enabled filter are applied independently, so any of the four flag combinations
     * builds a valid query; with both false every stored feed is returned.
     */
    override fun getAllFeeds(sorted: Boolean, enabledOnly: Boolean): List<KCFeed> {
        return Utils.getRealmInstance().run {
            val feeds = where(KCFeed::class.java).run {
                if (sorted) sort(KCFeed::position.name, Sort.ASCENDING) else this
            }.run {
                if (enabledOnly) equalTo(KCFeed::disabled.name, false) else this
            }.findAll()?.let { results ->
                copyFromRealm(results)
            } ?: listOf()
            // Closing is safe here only because the results were copied first; managed objects
            // become unusable once their instance is closed.
            close()
            feeds
        }
    }

    override fun getFeedArticleFromId(id: String): KCFeedArticle? {
        return Utils.getRealmInstance().run {
            // Matches on the "mid" field name given as a string literal; returns null when no
            // article has that id.
            val article = where(KCFeedArticle::class.java).equalTo("mid", id).findFirst()?.let {
                copyFromRealm(it)
            }
            close()
            article
        }
    }

    override fun getFeedFromId(id: String): KCFeed? {
        return Utils.getRealmInstance().run {
            val feed = where(KCFeed::class.java).equalTo("mid", id).findFirst()?.let {
                copyFromRealm(
                    it
                )
            }
            close()
            feed
        }
    }

    override fun saveFeeds(feeds: List<KCFeed>) {
        disableAllFeeds()
        // Feeds are looked up by title, so two inputs with the same title write into one stored
        // object and the later one wins.
        Utils.getRealmInstance().useTransaction { realm ->
            feeds.forEach { feed ->
                (realm.where(KCFeed::class.java).equalTo(KCFeed::title.name, feed.title)
                    .findFirst() ?: KCRealm.createWithObjectId(realm, KCFeed::class.java)).let {
                    it.title = feed.title
                    // The disabled flag comes from the input, so a feed saved as disabled will be
                    // deleted by the next saveFeeds call.
                    it.disabled = feed.disabled
                    it.position = feed.position
                    it.rawContentUrl = feed.rawContentUrl
                }
            }
        }
    }
}
