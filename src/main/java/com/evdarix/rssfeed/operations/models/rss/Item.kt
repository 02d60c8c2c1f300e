/*
 * Simple XML mapping of one RSS item in which every element is optional and unknown ones are
 * skipped. The inline lists medias and enclosure stay null when no matching element appears, and
 * media exposes the first media entry.
 */
package com.evdarix.rssfeed.operations.models.rss

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * An RSS 2.0 item. Elements are matched by local name: creator is dc:creator and medias are
 * the media:content elements.
 */
@Root(strict = false)
data class Item(
    @field:Element(name = "title", required = false)
    var title: String? = null,

    @field:Element(name = "link", required = false)
    var link: String? = null,

    @field:Element(name = "description", required = false)
    var description: String? = null,

    @field:Element(name = "pubDate", required = false)
    var pubDate: String? = null,

    @field:Element(name = "creator", required = false)
    var creator: String? = null,

    @field:ElementList(entry = "content", inline = true, required = false)
    var medias: List<Media>? = null,

    @field:ElementList(entry = "enclosure", inline = true, required = false)
    var enclosure: List<Enclosure>? = null,

    @field:Element(name = "rights", required = false)
    var rights: String? = null
) {
    /**
     * Null when medias is null or empty; later media entries are ignored.
     */
    val media: Media? get() = medias?.firstOrNull()

    /**
     * Only the url attribute of a media content element is kept.
     */
    @Root(strict = false)
    data class Media(
        @field:Attribute(name = "url", required = false)
        var url: String? = null
    )

    /**
     * Reads url and type of an enclosure; other attributes are skipped.
     */
    @Root(strict = false)
    data class Enclosure(
        @field:Attribute(name = "url", required = false)
        var url: String? = null,

        @field:Attribute(name = "type", required = false)
        var type: String? = null
    )
}
