package com.evdarix.lib.mlkc.model.module;

import com.evdarix.lib.mlkc.model.KCCategory;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueArticle;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.model.KCProduct;
import com.evdarix.lib.mlkc.model.KCRight;
import com.evdarix.lib.mlkc.model.KCTerm;
import com.evdarix.lib.mlkc.model.KCTicket;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.model.KCVersion;
import com.evdarix.lib.mlkc.model.Tag;
import com.evdarix.lib.mlkc.model.carousel.KCCarousel;
import com.evdarix.lib.mlkc.model.carousel.KCCarouselSlide;
import com.evdarix.lib.mlkc.model.feed.KCFeed;
import com.evdarix.lib.mlkc.model.feed.KCFeedArticle;

import io.realm.annotations.RealmModule;

/**
 * The models of Kiosk Core's Realm.
 */
@RealmModule(library = true, classes = {KCCategory.class, KCIssue.class, KCIssueArticle.class, KCIssueRelease.class,
        KCMember.class, KCProduct.class, KCRight.class, KCTerm.class, KCTicket.class, KCTitle.class, KCVersion.class,
        Tag.class, KCCarousel.class, KCCarouselSlide.class, KCFeed.class, KCFeedArticle.class})
public class KCRealmModule {
}
