/*
 * Serves feeds and feed articles from an IFeedsStore as Rx types and holds the deeplink article
 * id. Single-item lookups are deferred until subscription. A store miss becomes an empty Maybe.
 * Refreshing feeds delegates to an optional Runnable passed at construction.
 */
package com.evdarix.dependencyinjection.manager

import com.evdarix.lib.mlkc.dependencies.managers.IFeedsManager
import com.evdarix.lib.mlkc.dependencies.stores.IFeedsStore
import com.evdarix.lib.mlkc.model.feed.KCFeed
import com.evdarix.lib.mlkc.model.feed.KCFeedArticle
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.Single

class KCFeedsManager(
        val feedsStore: IFeedsStore,
        rssToExecute: Runnable?) : IFeedsManager {
    /**
     * Public and mutable; within this class it is set only through updateDeeplinkArticleMid, and
     * null clears it.
     */
    var deeplinkArticleId: String? = null
    private val refreshAction: Runnable? = rssToExecute

    /**
     * The store is read eagerly when this method is called, unlike the deferred Maybe lookups
     * below.
     */
    override fun getAllFeeds(sorted: Boolean, enabledOnly: Boolean): Single<List<KCFeed>> =
            Single.just(feedsStore.getAllFeeds(sorted, enabledOnly))

    override fun getFeedArticleFromId(id: String): Maybe<KCFeedArticle> {
        // Deferred so that each subscription queries the store afresh.
        return Maybe.defer { feedArticleMaybeFromId(this, id) }
    }

    override fun getFeedFromId(id: String): Maybe<KCFeed> {
        return Maybe.defer { feedMaybeFromId(this, id) }
    }

    override fun refreshFeeds() {
        // Does nothing when the manager was built with a null Runnable.
        refreshAction?.run()
    }

    override fun updateDeeplinkArticleMid(articleMid: String?) {
        deeplinkArticleId = articleMid
    }

    companion object {
        /**
         * A null result from the store becomes an empty Maybe rather than an error, so callers can
         * chain concatMap or flatMap without null checks.
         */
        private fun feedArticleMaybeFromId(manager: KCFeedsManager, id: String): MaybeSource<KCFeedArticle> =
                manager.feedsStore.getFeedArticleFromId(id)?.run {
                    Maybe.just(this)
                } ?: Maybe.empty()

        private fun feedMaybeFromId(manager: KCFeedsManager, id: String): MaybeSource<KCFeed> =
                manager.feedsStore.getFeedFromId(id)?.run {
                    Maybe.just(this)
                } ?: Maybe.empty()
    }
}
