/*
 * Maps a channel to its item elements alone, read inline into items; other children are skipped.
 */
package com.evdarix.rssfeed.operations.models.rss

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(strict = false)
data class Channel(
    @field:ElementList(entry = "item", inline = true, required = false)
    var items: List<Item> = mutableListOf()
)
