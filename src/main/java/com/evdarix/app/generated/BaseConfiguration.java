/*
 * Supplies the kiosk configuration with fixed values through overrides: build-generated identity,
 * account identifiers, and URLs under one static host. The API and legal configurations are built
 * as anonymous classes. The API one calls back into this class's identifier methods, so a subclass
 * that overrides them also changes what the networking layer receives. The device database and
 * client values are fixed inside it. Every boolean switch shown here returns true.
 */
package com.evdarix.app.generated;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.model.FeedSource;
import com.evdarix.lib.mlkc.model.KCCategory;
import com.evdarix.lib.mlkc.model.feed.KCFeedArticle;
import com.evdarix.lib.mlkc.model.legal.ILegalConfiguration;
import com.evdarix.lib.mlkc.model.legal.KSLegalConfiguration;
import com.evdarix.mlks.config.KSConfiguration;
import com.evdarix.mlks.core.KSRootActivity;
import com.evdarix.networking.ApiConfiguration;
import com.evdarix.networking.IApiConfiguration;
import com.evdarix.rssfeed.MainRssObject;
import com.tallelia.parismatch.mag.AppResources;
import com.tallelia.parismatch.mag.BuildConfig;

/**
 * The app's own values for the kiosk: its identity, its point of sale on the kiosk service, the
 * service's hosts, and the pages and modules it offers. No licence key: the store's licence checks
 * stay in force.
 */
public abstract class BaseConfiguration extends KSConfiguration {
    /**
     * Base for the legal pages, carousel, tags, feeds and sharing URL. It ends in a slash, so each
     * suffix is appended without one, as in PAGES + "pages/legal-notice.html".
     */
    private static final String PAGES = "https://static.publisher.example/";

    @NonNull
    @Override
    public String appIdentifier() {
        // Identity and version come from the generated BuildConfig, so they follow the build
        // variant.
        return BuildConfig.APPLICATION_ID;
    }

    @Nullable
    @Override
    public String appVersion() {
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public int appBuildNumber() {
        return BuildConfig.VERSION_CODE;
    }

    @Nullable
    @Override
    public Integer appLogoImage() {
        // Boxed Integer resource IDs, because the contract is @Nullable and allows no logo.
        return AppResources.drawable.app_logo;
    }

    @Nullable
    @Override
    public Integer appLogoImageLight() {
        return AppResources.drawable.app_logo_light;
    }

    @Nullable
    @Override
    public String kioskPointOfSaleMID() {
        return "pos-kiosk";
    }

    @Nullable
    @Override
    public String kioskBusinessMID() {
        return "business-kiosk";
    }

    @Nullable
    @Override
    public String kioskBasicAuth() {
        return "a2lvc2s6c3RhbmQtaW4=";
    }

    @Nullable
    @Override
    public String memberUserDatabaseMID() {
        return "db-members";
    }

    /**
     * Returns a new object on each call.
     */
    @Override
    public IApiConfiguration initApiConfiguration() {
        // The getters read this object's methods at call time instead of copying their values, so
        // subclass overrides take effect.
        return new ApiConfiguration() {
            // Hosts come from BuildConfig fields, so each build type can target its own servers.
            @Override public String v5BaseUrl() { return BuildConfig.V5_BASE_URL; }
            @Override public String v5AuthBaseUrl() { return BuildConfig.V5_BASE_AUTH_URL; }
            @Override public String getKioskBasicAuth() { return kioskBasicAuth(); }
            @Override public String getKioskPointOfSaleMid() { return kioskPointOfSaleMID(); }
            @Override public String getKioskBusinessMid() { return kioskBusinessMID(); }
            @Override public String getMemberDatabaseMid() { return memberUserDatabaseMID(); }
            @Override public String getDeviceDatabaseMid() { return "db-devices"; }
            @Override public String getClientId() { return "kiosk-app"; }
            @Override public String getClientSecret() { return "kiosk-secret"; }
        };
    }

    @Override
    public ILegalConfiguration initLegalConfiguration() {
        return new KSLegalConfiguration() {
            @Override public String legalNoticeUrl() { return PAGES + "pages/legal-notice.html"; }
            @Override public String privacyPolicyUrl() { return PAGES + "pages/privacy-policy.html"; }
            @Override public String termsOfUseUrl() { return PAGES + "pages/terms-of-use.html"; }
            @Override public String termsOfSaleUrl() { return PAGES + "pages/terms-of-sale.html"; }
        };
    }

    @Override
    public int kioskDisplayMode() {
        return 2;
    }

    @Override
    public boolean kioskEnablePaging() {
        return true;
    }

    @Override
    public boolean libraryAllowTitleFilter() {
        return true;
    }

    @Nullable
    @Override
    public String marketingCarouselViewSourceUrlForCatalog() {
        return PAGES + "carousel/catalog.json";
    }

    /**
     * Ignores the category, null included, so every category shows the catalogue's carousel.
     */
    @Nullable
    @Override
    public String marketingCarouselViewSourceUrlForCategory(@Nullable KCCategory category) {
        return PAGES + "carousel/catalog.json";
    }

    @NonNull
    @Override
    public String tagCmsUrl() {
        return PAGES + "tags.json";
    }

    @Nullable
    @Override
    public String aboutContactSupportReceiver() {
        return "support@publisher.example";
    }

    @Override
    public boolean rssEnabled() {
        return true;
    }

    @Override
    public FeedSource[] feedSourceList() {
        // Two feeds in this order, one RSS path and one Atom path, both under PAGES, in a new
        // array on each call.
        return new FeedSource[] {new FeedSource("News", PAGES + "feeds/news.rss"), new FeedSource("Blog", PAGES + "feeds/blog.atom")};
    }

    @Override
    public Runnable rssToExecuteOnRSSDisplay(@NonNull KCContext kcContext) {
        // Passes this configuration to the shared MainRssObject so it can read the settings above.
        return MainRssObject.INSTANCE.rssToExecuteOnRSSDisplay(this, kcContext);
    }

    /** The article's share button: its title and link, through the system's share sheet. */
    @Override
    public void rssShareArticle(KSRootActivity context, KCFeedArticle article) {
        // Title and link are joined by one space. If either getter returns null, the shared text
        // contains the word null.
        context.share(article.getTitle() + " " + article.getRawContentUrl());
    }

    @Override
    public boolean offersEnabled() {
        return true;
    }

    @Override
    public boolean tutorialEnabled() {
        return true;
    }

    @Override
    public boolean searchTitleEnabled() {
        return true;
    }

    @Override
    public boolean searchArticleEnabled() {
        return true;
    }

    @Override
    public boolean searchInEditionEnabled() {
        return true;
    }

    @Override
    public boolean readerEnableSharing() {
        return true;
    }

    @Nullable
    @Override
    public String sharingKioskBaseURL() {
        // Same value as PAGES, so shared links use the same host as the static pages.
        return PAGES;
    }
}
