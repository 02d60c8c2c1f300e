/*
 * Declares the Retrofit endpoints for feeds. Each suspend call tags its request with a TokenType,
 * MEMBER for the user's own feed and DEVICE elsewhere, for use by code that reads request tags.
 */
package com.evdarix.rssfeed.service

import com.evdarix.networking.v5.model.dto.TokenType
import com.evdarix.rssfeed.operations.models.Categories
import com.evdarix.rssfeed.operations.models.HasAccessOnFeed
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Tag

interface FeedsService {

    @GET("users/me/feed")
    suspend fun getMyFeed(
        @Tag tokenType: TokenType = TokenType.MEMBER
    ): HasAccessOnFeed

    @GET("feed/categories")
    suspend fun getFeeds(
        @Tag tokenType: TokenType = TokenType.DEVICE
    ): Categories

    @GET("feed/{feedID}/{page}")
    suspend fun getFeed(
        @Path("feedID") feedId: String,
        @Path("page") page: String,
        @Tag tokenType: TokenType = TokenType.DEVICE
    ): String

    /**
     * The feedId parameter fills the {articleID} path segment; Retrofit URL-encodes path values by
     * default.
     */
    @GET("feed/article/{articleID}")
    suspend fun getArticle(
        @Path("articleID") feedId: String,
        @Tag tokenType: TokenType = TokenType.DEVICE
    ): String

}
