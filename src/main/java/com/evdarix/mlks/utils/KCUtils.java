/*
 * Carries the app's configuration into the kiosk core in two steps. fromKSConfigAndSp builds a
 * KCConfig from the KSConfiguration and the stored Wi-Fi setting, then loadConfig copies a
 * KCConfig onto the context's KCContextSettings. The three hosts come from the networking module's
 * build constants, not from the KCConfig. The class holds no state and cannot be instantiated.
 */
package com.evdarix.mlks.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evdarix.lib.mlkc.KCConfig;
import com.evdarix.lib.mlkc.operations.apirequest.KCAPIRequestAuthInfo;
import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.context.KCContextSettings;
import com.evdarix.mlks.config.KSConfiguration;
import com.evdarix.mlks.core.utilities.model.KSSetting;
import com.evdarix.networking.BuildConfig;

/**
 * Hands the app's configuration, and the user's settings, to the kiosk core.
 */
public final class KCUtils {

    private KCUtils() {
    }

    @NonNull
    public static KCConfig fromKSConfigAndSp(@NonNull KCContext kcContext, @NonNull Context context, @NonNull KSConfiguration configuration) {
        // "WIFI_ONLY" is the key the settings screen writes, and an unset value counts as off. The
        // value is read once, when this is called, so a later switch change does not show in this
        // object.
        return new KCConfig()
                .withLazyLoading(configuration.kioskEnableLazyLoading())
                .withPointOfSaleMid(configuration.kioskPointOfSaleMID())
                .withBusinessMid(configuration.kioskBusinessMID())
                .withBasicAuth(configuration.kioskBasicAuth())
                .withMemberUserDatabaseMid(configuration.memberUserDatabaseMID())
                .withRawRightsEnabled(configuration.kioskEnableRawRights())
                .withIssuesByVersion(configuration.kioskIssuesByVersion())
                .withMemberSyncEnabled(configuration.memberEnableSync())
                .withAllowGoogleAccountSelection(configuration.kioskEnableAccountSelection())
                .withPagingEnabled(configuration.kioskEnablePaging())
                .withMaxIssueAgeFromRemoteCatalog(configuration.kioskMaxIssueAge())
                .withTagUrl(configuration.tagCmsUrl())
                .withWifiOnlyEnabled(KSSetting.getBoolean(kcContext, "WIFI_ONLY", false));
    }

    public static void loadConfig(@NonNull KCContext kcContext, @NonNull KCConfig config) {
        KCContextSettings settings = kcContext.getSettings();
        settings.setApiUrl(BuildConfig.V4_BASE_URL);
        settings.setContentUrl(BuildConfig.CONTENT_URL);
        // This setter is called on the class, not on the instance, so the static URL is not held
        // by this context alone.
        KCContextSettings.setStaticUrl(BuildConfig.STATIC_URL);
        settings.setLazyLoading(config.getLazyLoading());
        // The point of sale and the user database mids are applied only when present, so a null
        // leaves the existing setting in place.
        if (config.getPointOfSaleMid() != null) settings.setPointOfSaleMid(config.getPointOfSaleMid());
        settings.setAuth(new KCAPIRequestAuthInfo(config.getBasicAuth(), config.getBusinessMid()));
        if (config.getMemberUserDatabaseMid() != null) settings.setUserDatabaseMid(config.getMemberUserDatabaseMid());
        settings.setRawRightsEnabled(config.getRawRightsEnabled());
        settings.setIssuesByVersionFromRemoteCatalog(config.getIssuesByVersion());
        settings.setMemberSyncEnabled(config.getMemberSyncEnabled());
        settings.setConsumeInAppPurchase(config.getConsumeInAppPurchase());
        settings.setPagingEnabled(config.getPagingEnabled());
        settings.setMaxIssueAgeFromRemoteCatalog(config.getMaxIssueAgeFromRemoteCatalog());
        settings.setTagUrl(config.getTagUrl());
        settings.setCarouselSourceUrls(config.getCarouselSourceUrls());
        settings.setIsWifiOnly(config.getWifiOnlyEnabled());
    }
}
