package com.evdarix.rssfeed.mapper

import com.evdarix.lib.mlkc.model.feed.KCFeed
import com.evdarix.lib.mlkc.model.feed.KCFeedArticle
import com.evdarix.rssfeed.operations.models.atom.Entry
import com.evdarix.rssfeed.operations.models.rss.Item
import java.text.DateFormat

open class ArticleMapper{

    open fun Entry.toArticle(feed: KCFeed?, dateFormat: DateFormat, hasRightOnFeed: Boolean) = KCFeedArticle().also{ a ->
        a.isFree = rights == null
        a.isPreview = rights != null && !hasRightOnFeed
        a.contentType = "text/html"
        a.abs = description
        a.content = content
        // A null date stays null. A string not matching dateFormat makes parse throw
        // ParseException.
        a.publicationDate = updated?.let(dateFormat::parse)

        //for Atom we look only the first link with the relation and the type null
        a.rawContentUrl = links.firstOrNull { it.rel==null && it.type==null }?.href

        a.title = title
        //for Atom we look only the first link with the relation enclosure and a type with image in it
        a.rawImageUrl = links.firstOrNull{ it.rel=="enclosure" && it.type?.contains("image", true)==true }?.href

        //for Atom we look only the first link with the relation enclosure and a type with video in it to get the url
        a.videoUrl = links.firstOrNull{ it.rel=="enclosure" && it.type?.contains("video", true)==true }?.href
        //same for audio
        a.audioUrl = links.firstOrNull{ it.rel=="enclosure" && it.type?.contains("audio", true)==true }?.href

        a.disabled = false
        a.author = author?.name

        a.feed = feed
    }


    open fun Item.toArticle(feed: KCFeed?, dateFormat: DateFormat, hasRightOnFeed: Boolean) = KCFeedArticle().also{ a->
        a.isFree = rights == null
        a.isPreview = rights != null && !hasRightOnFeed
        a.contentType = "text/html"
        a.content = description
        a.publicationDate = pubDate?.let(dateFormat::parse)
        a.rawContentUrl = link
        a.title = title
        // A media url wins over enclosures. This "image" match is case-sensitive, while the video
        // and audio matches ignore case.
        a.rawImageUrl = media?.url ?: enclosure?.firstOrNull{ i -> i.type?.contains("image")==true }?.url
        a.videoUrl = enclosure?.firstOrNull{ it.type?.contains("video", true)==true }?.url
        a.audioUrl = enclosure?.firstOrNull{ it.type?.contains("audio", true)==true }?.url
        a.disabled = false
        a.author = creator

        a.feed = feed
    }
}
