/*
 * Fetches RSS feed data through FeedsService, sending a member token when logged in and a device
 * token otherwise. Feed pages and articles come back as XML text that a lazily built Simple XML
 * Persister turns into WebFeed, while access and category results pass through unchanged.
 */
package com.evdarix.rssfeed.provider

import com.evdarix.networking.v5.model.dto.TokenType
import com.evdarix.rssfeed.operations.models.Categories
import com.evdarix.rssfeed.operations.models.HasAccessOnFeed
import com.evdarix.rssfeed.operations.models.WebFeed
import com.evdarix.rssfeed.service.FeedsService
import org.simpleframework.xml.core.Persister

class FeedNetworkProvider(private val feedService: FeedsService) : IFeedNetworkProvider {
    /**
     * The Persister is built on the first XML read and then reused by both the detail and article
     * calls.
     */
    private val persister by lazy { Persister() }

    override suspend fun getHasAccessOnFeed(isLogged: Boolean): HasAccessOnFeed {
        val tokenType = if (isLogged) TokenType.MEMBER else TokenType.DEVICE
        return feedService.getMyFeed(tokenType)
    }

    override suspend fun getFeedCategory(): Categories {
        // Categories always use the device token, whatever the login state.
        return feedService.getFeeds(TokenType.DEVICE)
    }

    override suspend fun getFeedDetail(feedId: String, page: Int, isLogged: Boolean): WebFeed {
        // The service takes the page as text, so page 2 is sent as "2".
        val pageAsString = page.toString()
        val tokenType = if (isLogged) TokenType.MEMBER else TokenType.DEVICE
        val content = feedService.getFeed(feedId, pageAsString, tokenType)
        return persister.read(WebFeed::class.java, content)
    }

    override suspend fun getFeedArticle(feedArticleId: String, isLogged: Boolean): WebFeed {
        val tokenType = if (isLogged) TokenType.MEMBER else TokenType.DEVICE
        val content = feedService.getArticle(feedArticleId, tokenType)
        return persister.read(WebFeed::class.java, content)
    }
}
