/*
 * Declares suspending network calls for feed access, categories, paged feed details and single
 * articles; every call except the category one takes a login flag.
 */
package com.evdarix.rssfeed.provider

import com.evdarix.rssfeed.operations.models.Categories
import com.evdarix.rssfeed.operations.models.HasAccessOnFeed
import com.evdarix.rssfeed.operations.models.WebFeed

interface IFeedNetworkProvider {
    suspend fun getHasAccessOnFeed(isLogged: Boolean): HasAccessOnFeed
    suspend fun getFeedCategory(): Categories
    suspend fun getFeedDetail(feedId: String, page: Int, isLogged: Boolean): WebFeed
    suspend fun getFeedArticle(feedArticleId: String, isLogged: Boolean): WebFeed
}
