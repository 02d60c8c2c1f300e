/*
 * Fetches feed categories and articles from the network provider, maps them with the web feed
 * mapper and saves them to the feeds and articles stores. refreshFeeds starts a background thread
 * that runs refreshWithRetry, which blocks on refreshAllFeeds. That refresh saves categories
 * first, then fetches and saves the first page of every stored feed that has a raw content URL.
 * Login state is read from Realm and, with the feed access check, is passed to both the provider
 * and the mapper.
 */
package com.evdarix.rssfeed.repository

import android.content.Context
import com.evdarix.dependencyinjection.manager.KCFeedsManager
import com.evdarix.lib.mlkc.dependencies.stores.IArticlesStore
import com.evdarix.lib.mlkc.dependencies.stores.IFeedsStore
import com.evdarix.lib.mlkc.model.KCMember
import com.evdarix.lib.mlkc.model.feed.KCFeed
import com.evdarix.lib.mlkc.model.feed.KCFeedArticle
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.lib.mlkc.utilities.logger.Log
import com.evdarix.rssfeed.mapper.ArticleMapper
import com.evdarix.rssfeed.mapper.WebFeedMapper
import com.evdarix.rssfeed.mapper.toKcFeed
import com.evdarix.rssfeed.provider.IFeedNetworkProvider
import io.reactivex.Maybe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.rx2.rxMaybe

/**
 * RSSFeedsRepository
 * will provide access to data using network provider
 *
 */
public class FeedsRepository public constructor(
    val context: Context,
    private val feedsStore: IFeedsStore,
    private val articleStore: IArticlesStore,
    private val networkProvider: IFeedNetworkProvider,
    private val webFeedMapper: WebFeedMapper
) : KCFeedsManager(feedsStore, null) {

    /**
     * Uses WebFeedMapper(ArticleMapper()) as the default mapper.
     */
    public constructor(
        context: Context,
        feedsStore: IFeedsStore,
        articleStore: IArticlesStore,
        networkProvider: IFeedNetworkProvider
    ) : this(
        context,
        feedsStore,
        articleStore,
        networkProvider,
        WebFeedMapper(ArticleMapper())
    )

    /**
     * Counts retries since the last successful refresh; with maxRetries at 1, a failing refresh is
     * retried once, then dropped.
     */
    private var retryCount: Int = 0
    private val maxRetries = 1

    /**
     * get article from its id
     */
    override fun getFeedArticleFromId(id: String): Maybe<KCFeedArticle?> = rxMaybe(Dispatchers.Unconfined) {
        try {
            // The user counts as logged in when Realm holds a KCMember with both isMainMember and
            // isAuthenticated set to true.
            val isLoggedIn = Utils.getRealmInstance().where(KCMember::class.java)
                .equalTo("isMainMember", true)
                .equalTo("isAuthenticated", true).findFirst() != null

            // If the access check fails, access is treated as false and the article lookup still
            // goes ahead.
            val hasRightOnFeed = try {
                networkProvider.getHasAccessOnFeed(isLoggedIn).access
            } catch (throwable: Throwable) {
                false
            }

            val feedArticle =
                networkProvider.getFeedArticle(id, isLoggedIn)
            // Only the first mapped article is saved, and what saveArticle returns becomes the
            // Maybe's value; an empty mapped list makes first() throw, which the outer catch turns
            // into null.
            with(webFeedMapper) { feedArticle.toArticles(null, hasRightOnFeed) }
                .first()
                .let { articleStore.saveArticle(null, it) }

        } catch (throwable: Throwable) {
            Log.e(TAG, "Article not found $id", throwable)
            null
        }
    }

    private fun refreshWithRetry() {
        try {
            runBlocking {
                refreshAllFeeds()
                retryCount = 0
            }
        } catch (throwable: Throwable) {
            //retry only for a number of attempts
            if (retryCount < maxRetries && refreshThread === Thread.currentThread()) {
                // The thread check stops a thread that refreshFeeds has already replaced from
                // starting yet another refresh.
                retryCount++
                Log.e(
                    TAG,
                    "refreshFeeds: : retry with refresh connection cause :: ${throwable.cause}"
                )
                // Starts a new thread without resetting retryCount. For example, the first failure
                // raises it from 0 to 1 and retries; a second failure finds 1 < 1 false and stops.
                refreshFeeds()
            }
        }
    }

    /**
     * refresh feeds calling the server
     * and update them with the result
     */
    private suspend fun refreshAllFeeds() {
        // GET Categories
        networkProvider.getFeedCategory()
            .let { networkCategories ->
                feedsStore.saveFeeds(networkCategories.toKcFeed())
            }
        // Login state is read after categories are saved and is shared by every feed in this pass.
        val isLoggedIn = Utils.getRealmInstance().where(KCMember::class.java)
            .equalTo("isMainMember", true)
            .equalTo("isAuthenticated", true).findFirst() != null

        val hasRightOnFeed = try {
            networkProvider.getHasAccessOnFeed(isLoggedIn).access
        } catch (throwable: Throwable) {
            false
        }
        // GET FeedDetail using rawContentUrl
        feedsStore.getAllFeeds(withArticles = true)
            .forEach { feed ->
                runCatching {
                    // Feeds without a rawContentUrl are skipped, and runCatching keeps one feed's
                    // failure from stopping the others.
                    feed.rawContentUrl?.let { url ->
                        fetchAndSaveArticles(
                            feed,
                            url,
                            1,
                            hasRightOnFeed,
                            isLoggedIn
                        )
                    }
                }.onFailure {
                    Log.e(TAG, "throwable :: $it", it)
                }
            }
    }

    private suspend fun fetchAndSaveArticles(
        feed: KCFeed,
        url: String,
        page: Int,
        hasRightOnFeed: Boolean,
        isLoggedIn: Boolean
    ) {
        // Always requests page 1 only.
        networkProvider.getFeedDetail(url, page, isLoggedIn)
            .let { webFeed ->
                val articles = with(webFeedMapper) { webFeed.toArticles(feed, hasRightOnFeed) }
                articleStore.saveArticles(feed, articles)
            }
    }

    /**
     * Holds the most recently started refresh thread; refreshWithRetry compares against it.
     */
    private var refreshThread: Thread? = null

    override fun refreshFeeds() {
        // Interrupting only signals the previous thread, which may still finish its blocking
        // refresh.
        refreshThread?.interrupt()
        refreshThread = Thread(this::refreshWithRetry)
        refreshThread?.start()
    }

    companion object {
        val TAG: String = FeedsRepository::class.java.simpleName
    }

}
