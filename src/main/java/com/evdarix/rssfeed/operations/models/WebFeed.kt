/*
 * Root XML model that accepts both RSS and Atom documents. RSS supplies a channel element, while
 * Atom supplies entry elements listed directly under the root. Non-strict parsing ignores unknown
 * elements, and both fields stay null when absent.
 */
package com.evdarix.rssfeed.operations.models

import com.evdarix.rssfeed.operations.models.atom.Entry
import com.evdarix.rssfeed.operations.models.rss.Channel
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(strict = false)
data class WebFeed(
    @field:Element(name = "channel", required = false)
    @param:Element(name = "channel", required = false)
    var channel: Channel? = null,

    @field:ElementList(entry = "entry", inline = true, required = false)
    @param:ElementList(entry = "entry", inline = true, required = false)
    var entries: List<Entry>? = null
)
