/*
 * Downloads one feed's web document and saves its articles locally, but only for a feed that is
 * already stored in the Realm database. execute first looks up the KCFeed by mid. It then fetches
 * feedUrl through RSSRetrofit, maps the parsed WebFeed to articles with webFeedMapper, and hands
 * them to the application's articles store. Every exit path reports through triggerSuccess or
 * triggerFailure.
 */
package com.evdarix.rssfeed.operations

import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.model.feed.KCFeed
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.mlks.core.KSApplication
import com.evdarix.rssfeed.mapper.ArticleMapper
import com.evdarix.rssfeed.mapper.WebFeedMapper

class RSSFeedArticlesOperation(private val feedMid: String,
                               private val feedUrl: String,
                               ctx: KCContext,
                               private val webFeedMapper: WebFeedMapper = WebFeedMapper(ArticleMapper())
) : KCBaseOperation<RSSFeedArticlesOperation, RSSFeedArticlesOperation.Companion.Response>(ctx, KCBaseOperation.Worker.RSS)  {

    val context: KCContext = ctx

    override fun execute() {
        try {
            // The lookup gives null when no feed has this mid, so the operation fails before any
            // network call.
            var feed = Utils.getRealmInstance().where(KCFeed::class.java).equalTo("mid", feedMid).findFirst()
            feed ?: run {
                triggerFailure()
                return
            }
            // execute() blocks the calling thread until the response arrives.
            val response = RSSRetrofit.getArticles(feedUrl).execute()
            if (!response.isSuccessful) {
                triggerFailure("Error in HTTP response")
                return
            }
            // A null body skips saving but still reports success.
            response.body()?.also { webFeed ->
                val entries = with(webFeedMapper) { webFeed.toArticles(feed, true) }
                (context.androidContext as KSApplication).dependencies.articlesStore.saveArticles(feed, entries)
            }
            triggerSuccess(Companion.Response())
        } catch (e: Exception) {
            triggerFailure()
            return
        }
    }

    override fun finish() {

    }

    companion object {
        class Response
    }
}
