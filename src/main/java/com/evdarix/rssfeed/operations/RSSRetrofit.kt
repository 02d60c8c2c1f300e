/*
 * Shares one Retrofit client that fetches XML from absolute URLs and parses it into WebFeed with
 * Simple XML.
 */
package com.evdarix.rssfeed.operations

import com.evdarix.rssfeed.operations.models.WebFeed
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.simplexml.SimpleXmlConverterFactory
import retrofit2.http.GET
import retrofit2.http.Url

object RSSRetrofit {
    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl("https://no-url-needed/")
        .client(OkHttpClient())
        .addConverterFactory(SimpleXmlConverterFactory.create())
        .build()
    private val callXml: CallXml = retrofit.create(CallXml::class.java)

    fun getArticles(feedUrl: String): Call<WebFeed> = callXml.articles(feedUrl)

    interface CallXml {
        @GET
        fun articles(@Url feedUrl: String): Call<WebFeed>
    }
}
