/*
 * Turns feed categories into KCFeed records, with each feed's position set to its index in the
 * list. A null category list yields an empty list.
 */
package com.evdarix.rssfeed.mapper

import com.evdarix.lib.mlkc.model.feed.KCFeed
import com.evdarix.rssfeed.operations.models.Categories
import com.evdarix.rssfeed.operations.models.FeedCategory

fun Categories.toKcFeed(): List<KCFeed>{
    return categories?.mapIndexed { i, feedCategory ->
        feedCategory.toKCFeed(i)
    } ?: mutableListOf()
}

fun FeedCategory.toKCFeed(index: Int) = KCFeed().also { f ->
    f.title = name
    f.rawContentUrl = identifier
    f.position = index
}
