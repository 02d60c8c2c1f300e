package com.evdarix.lib.mlkc.dependencies.stores

import com.evdarix.lib.mlkc.model.feed.KCFeed
import com.evdarix.lib.mlkc.model.feed.KCFeedArticle

/**
 * Handles database access to feeds corresponding to rss feeds.
 * Allows access to data, save data, and delete data.
 */
interface IFeedsStore {

    /**
     * Retrieve a specific feed from its id
     * @param [id] : the id of the feed to look for
     * @return [KCFeed]? : the requested feed, null if none was found
     */
    fun getFeedFromId(id: String): KCFeed?

    /**
     * Retrieve a list of all KCFeed stored in local database
     * @param [sorted] : whether the results be sorted or not
     * @param [enabledOnly] : whether the list should only contain rss feeds that are enabled
     * @return [List<KCFeed>] : an array containing all relevant feeds
     */
    fun getAllFeeds(sorted: Boolean = true, enabledOnly: Boolean = false): List<KCFeed>

    /**
     * Retrieve a feed article for its id.
     * @param [id] : the id of the requested article
     * @return [KCFeedArticle]? : the corresponding article, null if none was found
     */
    fun getFeedArticleFromId(id: String): KCFeedArticle?

    /**
     * Saves a list of given feeds into the local database.
     * @param [feeds] : the feeds to save into database.
     */
    fun saveFeeds(feeds: List<KCFeed>)

}
