/*
 * Simple XML mapping of one Atom entry. With strict = false, unknown elements and attributes are
 * skipped, and because every mapping has required = false, an absent element leaves its default.
 * Repeated link elements sit directly in the entry, so they are read as an inline list into links.
 */
package com.evdarix.rssfeed.operations.models.atom

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * An Atom entry; description is its summary.
 */
@Root(strict = false)
data class Entry(
    @field:Element(name = "title", required = false)
    var title: String? = null,

    @field:Element(name = "content", required = false)
    var content: String? = null,

    @field:Element(name = "summary", required = false)
    var description: String? = null,

    @field:Element(name = "updated", required = false)
    var updated: String? = null,

    @field:ElementList(entry = "link", inline = true, required = false)
    var links: List<Link> = mutableListOf(),

    @field:Element(name = "author", required = false)
    var author: Author? = null,

    @field:Element(name = "rights", required = false)
    var rights: String? = null
) {
    /**
     * Keeps the rel, type and href attributes of a link; its text is not mapped.
     */
    @Root(strict = false)
    data class Link(
        @field:Attribute(name = "rel", required = false)
        var rel: String? = null,

        @field:Attribute(name = "type", required = false)
        var type: String? = null,

        @field:Attribute(name = "href", required = false)
        var href: String? = null
    )

    /**
     * Only the name child of author is read.
     */
    @Root(strict = false)
    data class Author(
        @field:Element(name = "name", required = false)
        var name: String? = null
    )
}
