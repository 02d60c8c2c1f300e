/*
 * Holds one context's configuration: identifiers, API and content hosts, catalog limits, release
 * formats and the flags that decide whether rights and consumables are refreshed after purchases,
 * logins, logouts and similar events. Some setters store the value in the field and also write it
 * to persistent storage through KCSetting.setSetting under a fixed key. Others, such as the
 * auto-refresh flags, URLs, paging, Wi-Fi-only and member sync, change only the in-memory field.
 * Several getters fill in a default on first read and persist it through the matching setter. The
 * device id is loaded lazily or generated, and the Google-account flag is kept in the default
 * SharedPreferences.
 */
package com.evdarix.lib.mlkc.context;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.evdarix.lib.mlkc.model.KCSetting;
import com.evdarix.lib.mlkc.operations.apirequest.KCAPIRequestAuthInfo;
import com.evdarix.lib.mlkc.utilities.general.KCMD5;
import com.evdarix.lib.mlkc.utilities.logger.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class KCContextSettings {

    public static final String TAG = "KCContextSettings";

    public final Context context;

    public KCAPIRequestAuthInfo authInfo;
    public String memberMid;
    public String pointOfSaleMid;
    public String userDatabaseMid;
    public String deviceId;
    public String pushDeviceTokenBase64;
    /**
     * The initial false is overwritten by the constructor with the value stored in
     * SharedPreferences.
     */
    public boolean  googleAccountDeviceId = false;
    public boolean rawRightsEnabled = false;
    /**
     * <em>Empty when not defined.</em>
     */
    public String tagUrl = "";
    /**
     * The app's hosts: the V4 API's base URL (ending in "4.0/") and the issue contents' base URL.
     */
    public String apiUrl;
    public String contentUrl;
    /**
     * The covers' base URL. Static, since the cover URLs are built without a context.
     */
    public static String staticUrl;
    public boolean autoRefreshAfterPurchasingTerm = true;
    public boolean autoRefreshAfterUsingConsumable = true;
    public boolean autoRefreshAfterMemberAuthentication = true;
    public boolean autoRefreshAfterRestoringTransaction = true;
    public boolean autoRefreshAfterMemberLogout = true;
    public boolean autoRefreshAfterUsingCoupon = true;

    public String mainVersionMid;
    public String paymentServiceProvider;
    /**
     * Stays null until set or until getReleaseFormats fills in and persists its default list.
     */
    public List<String> releaseFormats;
    /**
     * Any value of zero or below counts as unset, and getNestedCategoriesDepth replaces it with 1.
     */
    public int nestedCategoriesDepth;
    public int issuesByVersionFromRemoteCatalog;
    public boolean pagingEnabled = false;
    /**
     * Unlike the other catalog limits, zero is returned as is, because no getter substitutes a
     * default.
     */
    public int maxIssueAgeFromRemoteCatalog = 0;
    public boolean lazyLoading;
    public boolean wifiOnly = false;
    public boolean consumeInAppPurchase = true;
    /**
     * The getter returns this same set and the setter replaces the reference, so callers that
     * mutate the returned set change the settings directly.
     */
    public Set<String> carouselSourceUrls = new HashSet<>();
    public boolean memberSyncEnabled = true;

    public KCContextSettings(@NonNull Context context) {
        this.context = context;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads the flag that setIsGoogleAccountDeviceId writes, so a new instance starts with the
        // last persisted choice.
        this.googleAccountDeviceId = sharedPref.getBoolean("SP_IS_GOOGLE_ACCOUNT_DEVICE_ID", false);
    }

    @NonNull
    public KCAPIRequestAuthInfo getAuth() {
        // Callers never get null. The placeholder is not kept, so a later setAuth still assigns,
        // because setAuth only assigns while authInfo is null.
        if (authInfo == null) {
            return new KCAPIRequestAuthInfo(null, null);
        }

        return authInfo;
    }

    @NonNull
    public Set<String> getCarouselSourceUrls() {
        return carouselSourceUrls;
    }

    @NonNull
    public String getDeviceId(@NonNull KCContext kcContext) {
        // The lookup goes field first, then the stored "device_id" setting, and the assignment
        // inside the condition caches a stored value in the field. A new id is generated only when
        // both are null: a random UUID with its hyphens removed (32 hex characters) is passed
        // through KCMD5.encode.
        if (deviceId == null && (deviceId = KCSetting.getSetting(kcContext, "device_id")) == null) {
            // Device id not found, generate new one...
            deviceId = KCMD5.encode(UUID.randomUUID().toString().replace("-", ""));
            // Persisting the generated id lets later instances and runs read it back instead of
            // generating a different one.
            KCSetting.setSetting(context, "device_id", deviceId);
        }

        return deviceId;
    }

    @Nullable
    public String getDeviceTokenForPushNotificationsAsBase64() {
        return pushDeviceTokenBase64;
    }

    public int getIssuesByVersionFromRemoteCatalog() {
        // Zero (the unset state) and negatives fall through to the default. For example, after
        // setIssuesByVersionFromRemoteCatalog(-5) this returns 30 and stores "30".
        if (issuesByVersionFromRemoteCatalog > 0) {
            return issuesByVersionFromRemoteCatalog;
        }

        // Default
        this.setIssuesByVersionFromRemoteCatalog(30);

        return issuesByVersionFromRemoteCatalog;
    }

    @Nullable
    public String getMainVersionMid() {
        return this.mainVersionMid;
    }

    public int getMaxIssueAgeFromRemoteCatalog() {
        return maxIssueAgeFromRemoteCatalog;
    }

    @Nullable
    public String getMemberMid() {
        return this.memberMid;
    }

    public int getNestedCategoriesDepth() {
        // Same rule as the catalog limit: after a stored 0 or -2, this returns 1 and persists "1".
        if (nestedCategoriesDepth > 0) {
            return nestedCategoriesDepth;
        }

        // Default
        this.setNestedCategoriesDepth(1);

        return nestedCategoriesDepth;
    }

    @Nullable
    public String getPaymentServiceProvider() {
        // A null value, including one set explicitly with setPaymentServiceProvider(null), is
        // replaced by "google-play" and persisted on the next read.
        if (paymentServiceProvider != null) {
            return paymentServiceProvider;
        }
        this.setPaymentServiceProvider("google-play");
        return paymentServiceProvider;
    }

    @Nullable
    public String getPointOfSaleMid() {
        return pointOfSaleMid;
    }

    @Nullable
    public List<String> getReleaseFormats() {
        // The default is saved through setReleaseFormats, so the stored setting becomes "x-ml-pdf,
        // iosv3".
        if (releaseFormats == null) {
            // Default
            List<String> defaultReleaseFormats = new ArrayList<>();
            defaultReleaseFormats.add("x-ml-pdf");
            defaultReleaseFormats.add("iosv3");
           this.setReleaseFormats(defaultReleaseFormats);
        }

        return this.releaseFormats;
    }

    @NonNull
    public String getTagUrl() {
        return this.tagUrl;
    }

    public @Nullable String getApiUrl() {
        return this.apiUrl;
    }

    public @Nullable String getContentUrl() {
        return this.contentUrl;
    }

    @Nullable
    public String getUserDatabaseMid() {
        return this.userDatabaseMid;
    }

    public boolean isConsumeInAppPurchase() {
        return consumeInAppPurchase;
    }

    public boolean isGoogleAccountDeviceId() {
        return googleAccountDeviceId;
    }

    public boolean isLazyLoading() {
        return lazyLoading;
    }

    public boolean isMemberSyncEnabled() {
        return memberSyncEnabled;
    }

    public boolean isPagingEnabled() {
        return pagingEnabled;
    }

    public boolean isRawRightsEnabled() {
        return rawRightsEnabled;
    }

    public boolean isShouldAutoRefreshRightsAfterUsingConsumable() {
        return autoRefreshAfterUsingConsumable;
    }

    public boolean isShouldAutoRefreshRightsAndConsumablesAfterMemberAuthentication() {
        return autoRefreshAfterMemberAuthentication;
    }

    public boolean isShouldAutoRefreshRightsAndConsumablesAfterMemberLogout() {
        return autoRefreshAfterMemberLogout;
    }

    public boolean isShouldAutoRefreshRightsAndConsumablesAfterPurchasingTerm() {
        return autoRefreshAfterPurchasingTerm;
    }

    public boolean isShouldAutoRefreshRightsAndConsumablesAfterRestoringTransaction() {
        return autoRefreshAfterRestoringTransaction;
    }

    public boolean isShouldAutoRefreshRightsAndConsumablesAfterUsingCoupon() {
        return autoRefreshAfterUsingCoupon;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public void setAuth(@Nullable KCAPIRequestAuthInfo authInfo) {
        // Only the first non-null auth info is accepted. Later calls, even with different
        // credentials, leave both the field and the stored settings unchanged.
        if (this.authInfo == null && authInfo != null) {
            this.authInfo = authInfo;

            KCSetting.setSetting(context, "auth.basic_auth", authInfo.basicAuth);
            KCSetting.setSetting(context, "auth.business_mid", authInfo.businessMid);
        }
    }

    public void setCarouselSourceUrls(@NonNull Set<String> carouselSourceUrls) {
        this.carouselSourceUrls = carouselSourceUrls;
    }

    public void setConsumeInAppPurchase(boolean consumeInAppPurchase) {
        this.consumeInAppPurchase = consumeInAppPurchase;
    }

    public void setDeviceId(@NonNull KCContext kcContext, String deviceId) {
        // True only when an id was already held and differs from the new one. For example, null to
        // "a" or "a" to "a" does not invalidate rights, but "a" to "b" does.
        boolean previousDeviceId = this.deviceId != null && !this.deviceId.equals(deviceId);

        this.deviceId = deviceId;
        // The new id is stored even when unchanged, and the store happens before rights are
        // invalidated.
        KCSetting.setSetting(context, "device_id", deviceId);

        if (previousDeviceId) {
            Log.d(TAG, "Update device id: " + this.deviceId);
            kcContext.invalidateRights();
        }
    }

    public void setDeviceTokenForPushNotificationsAsBase64(@NonNull String pushDeviceToken) {
        this.pushDeviceTokenBase64 = pushDeviceToken;

        // The token is stored under "push_device_token" as its string form.
        KCSetting.setSetting(context, "push_device_token", String.valueOf(pushDeviceToken));
    }

    public void setIsGoogleAccountDeviceId(boolean googleAccountDeviceId) {
        this.googleAccountDeviceId = googleAccountDeviceId;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        // apply() writes asynchronously, and the constructor of a later instance reads this key
        // back.
        editor.putBoolean("SP_IS_GOOGLE_ACCOUNT_DEVICE_ID", googleAccountDeviceId).apply();
    }

    public void setIsWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    public void setIssuesByVersionFromRemoteCatalog(int issuesByVersionFromRemoteCatalog) {
        this.issuesByVersionFromRemoteCatalog = issuesByVersionFromRemoteCatalog;

        // Stored as a decimal string, so 30 becomes "30".
        KCSetting.setSetting(context, "issues_by_version_from_remote_catalog", String.valueOf(issuesByVersionFromRemoteCatalog));
    }

    public void setLazyLoading(boolean lazyLoading) {
        this.lazyLoading = lazyLoading;

        // Stored as the literal "true" or "false".
        KCSetting.setSetting(context, "lazy_loading", this.lazyLoading ? "true" : "false");
    }

    public void setMainVersionMid(@NonNull String mainVersionMid) {
        this.mainVersionMid = mainVersionMid;

        KCSetting.setSetting(context, "main_version_mid", mainVersionMid);
    }

    public void setMaxIssueAgeFromRemoteCatalog(int maxIssueAgeFromRemoteCatalog) {
        this.maxIssueAgeFromRemoteCatalog = maxIssueAgeFromRemoteCatalog;
    }

    public void setMemberMid(@NonNull String memberMid) {
        this.memberMid = memberMid;

        KCSetting.setSetting(context, "member_mid", memberMid);
    }

    public void setMemberSyncEnabled(boolean memberSyncEnabled) {
        this.memberSyncEnabled = memberSyncEnabled;
    }

    public void setNestedCategoriesDepth(int nestedCategoriesDepth) {
        this.nestedCategoriesDepth = nestedCategoriesDepth;

        KCSetting.setSetting(context, "nested_categories_depth", String.valueOf(nestedCategoriesDepth));
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    public void setPaymentServiceProvider(String paymentServiceProvider) {
        this.paymentServiceProvider = paymentServiceProvider;

        KCSetting.setSetting(context, "payment_service_provider", paymentServiceProvider);
    }

    public void setPointOfSaleMid(@NonNull String pointOfSaleMid) {
        this.pointOfSaleMid = pointOfSaleMid;

        KCSetting.setSetting(context, "point_of_sale_mid", pointOfSaleMid);
    }

    public void setRawRightsEnabled(boolean rawRightsEnabled) {
        this.rawRightsEnabled = rawRightsEnabled;

        KCSetting.setSetting(context, "raw_rights", this.rawRightsEnabled ? "true" : "false");
    }

    public void setReleaseFormats(@NonNull List<String> releaseFormats) {
        this.releaseFormats = releaseFormats;

        // The list is joined with ", ", so ["a", "b"] is stored as "a, b".
        KCSetting.setSetting(context, "release_formats", TextUtils.join(", ", releaseFormats));
    }

    public void setShouldAutoRefreshRightsAfterUsingConsumable(boolean autoRefreshAfterUsingConsumable) {
        this.autoRefreshAfterUsingConsumable = autoRefreshAfterUsingConsumable;
    }

    public void setShouldAutoRefreshRightsAndConsumablesAfterMemberAuthentication(boolean autoRefreshAfterMemberAuthentication) {
        this.autoRefreshAfterMemberAuthentication = autoRefreshAfterMemberAuthentication;
    }

    public void setShouldAutoRefreshRightsAndConsumablesAfterMemberLogout(boolean autoRefreshAfterMemberLogout) {
        this.autoRefreshAfterMemberLogout = autoRefreshAfterMemberLogout;
    }

    public void setShouldAutoRefreshRightsAndConsumablesAfterPurchasingTerm(boolean autoRefreshAfterPurchasingTerm) {
        this.autoRefreshAfterPurchasingTerm = autoRefreshAfterPurchasingTerm;
    }

    public void setShouldAutoRefreshRightsAndConsumablesAfterRestoringTransaction(boolean autoRefreshAfterRestoringTransaction) {
        this.autoRefreshAfterRestoringTransaction = autoRefreshAfterRestoringTransaction;
    }

    public void setShouldAutoRefreshRightsAndConsumablesAfterUsingCoupon(boolean autoRefreshAfterUsingCoupon) {
        this.autoRefreshAfterUsingCoupon = autoRefreshAfterUsingCoupon;
    }

    public void setApiUrl(@Nullable String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setContentUrl(@Nullable String contentUrl) {
        this.contentUrl = contentUrl;
    }

    /**
     * Static, so a value set here is seen by every instance, whichever context set it.
     */
    public static void setStaticUrl(@Nullable String url) {
        staticUrl = url;
    }

    public void setTagUrl(@NonNull String tagUrl) {
        this.tagUrl = tagUrl;
    }

    public void setUserDatabaseMid(@NonNull String userDatabaseMid) {
        this.userDatabaseMid = userDatabaseMid;

        KCSetting.setSetting(context, "user_database_mid", userDatabaseMid);
    }

}
