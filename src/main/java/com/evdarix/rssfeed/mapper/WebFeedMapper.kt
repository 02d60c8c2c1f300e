/*
 * Maps a parsed web feed to articles, using Atom entries when there are any, else RSS channel
 * items, else an empty list. Atom dates are parsed with an ISO-8601 pattern and RSS dates with an
 * RFC 822 pattern fixed to Locale.US.
 */
package com.evdarix.rssfeed.mapper

import com.evdarix.lib.mlkc.model.feed.KCFeed
import com.evdarix.lib.mlkc.model.feed.KCFeedArticle
import com.evdarix.rssfeed.operations.models.WebFeed
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

class WebFeedMapper(val articleMapper: ArticleMapper){

    fun WebFeed.toArticles(feed: KCFeed?, hasRightOnFeed: Boolean): List<KCFeedArticle> = when{
        entries.isNullOrEmpty().not() -> entries!!.map {
            with(articleMapper) { it.toArticle(feed, getIsoDateFormat(), hasRightOnFeed) }
        }

        channel?.items.isNullOrEmpty().not() -> channel!!.items.map {
            with(articleMapper) { it.toArticle(feed, rfc822DateFormat, hasRightOnFeed) }
        }
        else -> mutableListOf<KCFeedArticle>()
    }
}
val defaultLocale = Locale.getDefault()
private var isoDateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", defaultLocale)
private fun getIsoDateFormat(): DateFormat {
    // we check if the locale changed since the creation of this property
    if(defaultLocale!=Locale.getDefault()){
        isoDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault())
    }
    return isoDateFormat
}
private val rfc822DateFormat: DateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US)
