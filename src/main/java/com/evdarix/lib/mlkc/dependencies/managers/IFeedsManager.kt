/*
 * Declares a feeds manager that returns the full feed list as a Single, finds a feed or article by
 * id as a Maybe, refreshes the feeds and records a deeplinked article mid.
 */
package com.evdarix.lib.mlkc.dependencies.managers

import com.evdarix.lib.mlkc.model.feed.KCFeed
import com.evdarix.lib.mlkc.model.feed.KCFeedArticle
import io.reactivex.Maybe
import io.reactivex.Single

interface IFeedsManager : IManager {

    /**
     * Called with no arguments, this asks for a sorted list that also includes disabled feeds.
     */
    fun getAllFeeds(
            sorted: Boolean = true,
            enabledOnly: Boolean = false
    ): Single<List<KCFeed>>

    fun getFeedFromId(
            id: String
    ): Maybe<KCFeed>

    fun getFeedArticleFromId(
            id: String
    ): Maybe<KCFeedArticle>

    fun refreshFeeds()

    fun updateDeeplinkArticleMid(articleMid: String?)

}
