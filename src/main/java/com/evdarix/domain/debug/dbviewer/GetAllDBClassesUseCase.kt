/*
 * Returns a fixed, ordered list of sixteen Realm model classes from the KC model library, covering
 * categories, titles, versions, issues, members, products, terms, tickets, rights, carousels, tags
 * and feeds. The use case holds no state, so each call builds and returns a fresh list.
 */
package com.evdarix.domain.debug.dbviewer

import com.evdarix.lib.mlkc.model.KCCategory
import com.evdarix.lib.mlkc.model.KCIssue
import com.evdarix.lib.mlkc.model.KCIssueArticle
import com.evdarix.lib.mlkc.model.KCIssueRelease
import com.evdarix.lib.mlkc.model.KCMember
import com.evdarix.lib.mlkc.model.KCProduct
import com.evdarix.lib.mlkc.model.KCRight
import com.evdarix.lib.mlkc.model.KCTerm
import com.evdarix.lib.mlkc.model.KCTicket
import com.evdarix.lib.mlkc.model.KCTitle
import com.evdarix.lib.mlkc.model.KCVersion
import com.evdarix.lib.mlkc.model.Tag
import com.evdarix.lib.mlkc.model.carousel.KCCarousel
import com.evdarix.lib.mlkc.model.carousel.KCCarouselSlide
import com.evdarix.lib.mlkc.model.feed.KCFeed
import com.evdarix.lib.mlkc.model.feed.KCFeedArticle
import io.realm.RealmObject

class GetAllDBClassesUseCase {
    /**
     * Declared as an operator so an instance is called like a function.
     */
    operator fun invoke(): List<Class<out RealmObject>> {
        // A new mutable list is built on every call, so a caller that changes the returned list
        // does not alter what later calls return.
        val classesList = mutableListOf<Class<out RealmObject>>()
        classesList.add(KCCategory::class.java)
        classesList.add(KCTitle::class.java)
        classesList.add(KCVersion::class.java)
        classesList.add(KCIssue::class.java)
        classesList.add(KCIssueRelease::class.java)
        classesList.add(KCIssueArticle::class.java)
        classesList.add(KCMember::class.java)
        classesList.add(KCProduct::class.java)
        classesList.add(KCTerm::class.java)
        classesList.add(KCTicket::class.java)
        classesList.add(KCRight::class.java)
        classesList.add(KCCarousel::class.java)
        classesList.add(KCCarouselSlide::class.java)
        classesList.add(Tag::class.java)
        classesList.add(KCFeed::class.java)
        classesList.add(KCFeedArticle::class.java)
        return classesList
    }
}
