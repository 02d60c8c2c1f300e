/*
 * Static helpers for the kiosk screens, most of them mapping core state onto views and resources.
 * The connectivity and pending-download checks forward to the core library's class of the same
 * name, which is written out in full to avoid the clash with this class. The action-button pair
 * reads an issue's status, and for an owned issue its default release's status, to choose a label
 * and whether the button shows at all.
 */
package com.evdarix.mlks.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.mlks.AppResources;
import com.evdarix.mlks.config.KSConfiguration;
import com.evdarix.mlks.core.KSRootActivity;
import com.evdarix.mlks.core.utilities.KSDateFormatter;
import com.evdarix.mlks.module.account.KSMemberFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

/**
 * Kiosk UI helpers. The network and download checks are the kiosk core's own.
 */
public final class Utils {

    private Utils() {
    }

    public static boolean isLargeScreen(@NonNull Context context) {
        // screenLayout packs several fields, and the mask keeps only the size bits. So both large
        // and xlarge screens pass: an xlarge tablet gives SIZE_XLARGE, which is above SIZE_LARGE.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isConnected(@NonNull Context context) {
        return com.evdarix.lib.mlkc.utilities.Utils.isConnected(context);
    }

    public static boolean isWifiConnected(@NonNull Context context) {
        return com.evdarix.lib.mlkc.utilities.Utils.isWifiConnected(context);
    }

    public static boolean isAnyPendingDownloadOrInstallation() {
        return com.evdarix.lib.mlkc.utilities.Utils.isAnyPendingDownloadOrInstallation();
    }

    /**
     * Keeps the device language when the app supports it (or supports any), else switches the
     * context to the first supported language.
     */
    public static void setLanguage(@NonNull Context context, @Nullable String[] supportedLanguages) {
        // Languages are compared as bare codes, so a device set to "fr_CA" matches a supported
        // "fr" and nothing changes.
        if (supportedLanguages == null || supportedLanguages.length == 0
                || Arrays.asList(supportedLanguages).contains(Locale.getDefault().getLanguage())) {
            return;
        }
        // Otherwise the first entry wins: with {"en", "de"} on a device set to Italian, both the
        // default locale and this context's resources switch to English.
        Locale locale = new Locale(supportedLanguages[0]);
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    @Nullable
    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int id, @ColorInt int tint) {
        Drawable drawable = ContextCompat.getDrawable(context, id);
        if (drawable != null) {
            // mutate() gives this drawable its own state, so the tint does not carry over to other
            // drawables loaded from the same resource.
            drawable = drawable.mutate();
            drawable.setTint(tint);
        }
        return drawable;
    }

    /**
     * Opens the account module: the login form, or the member's info once logged in.
     */
    public static void displayAccountModule(@NonNull KSRootActivity activity, boolean isRoot) {
        activity.showFragment(KSMemberFragment.newInstance(), isRoot, null);
    }

    public static void showMessage(@NonNull KSRootActivity activity, @StringRes int title, @StringRes int message) {
        activity.showMessage(title, message);
    }

    public static String getTechnicalInfosForEmailSignature(@NonNull KCContext kcContext, String appName, String appVersion,
                                                            String appBuildNumber, String country) {
        // Locale.US keeps the numbers in ASCII digits whatever the device language. The blank
        // lines and "--" set this block apart from the message above it.
        return String.format(Locale.US, "\n\n--\n%s %s (%s)\n%s %s - Android %s (%d)\n%s\n%s\n",
                appName, appVersion, appBuildNumber, Build.MANUFACTURER, Build.MODEL,
                Build.VERSION.RELEASE, Build.VERSION.SDK_INT, kcContext.getSettings().getDeviceId(kcContext), country);
    }

    /**
     * Monthly and less frequent titles show month and year; the others keep the given format.
     */
    public static SimpleDateFormat getDateFormatWithPeriodicity(@NonNull KCIssue issue, @NonNull DateFormat dateFormat) {
        // Any link in the chain may be null. When no title is found, the periodicity is null and
        // the given format is returned.
        String periodicity = issue.getParentVersion() != null && issue.getParentVersion().getParentTitle() != null
                ? issue.getParentVersion().getParentTitle().getPeriodicity() : null;
        // Any other periodicity, such as "monthly", gets the month-year formatter. The match is
        // exact and case-sensitive, so "Daily" also gets month and year.
        if (periodicity != null && !periodicity.equals("daily") && !periodicity.equals("weekly")) {
            return (SimpleDateFormat) KSDateFormatter.monthYearFormatter.get();
        }
        return (SimpleDateFormat) dateFormat;
    }

    public static String getGooglePlayStoreAppUrl(@NonNull String packageName) {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    /**
     * The front issue's action: buy, then download, follow the download, or read.
     */
    public static void updateActionButtonText(@NonNull KSConfiguration configuration, @NonNull KCContext kcContext,
                                              @Nullable KCIssue issue, @NonNull TextView button) {
        // A null issue clears the label rather than leaving the previous one in place.
        if (issue == null) {
            button.setText("");
            return;
        }
        int text;
        switch (KCIssue.getStatus(issue)) {
            case PURCHASABLE:
                text = AppResources.string.ks_core_issue_status_purchasable;
                break;
            case PURCHASING:
                text = AppResources.string.ks_core_issue_status_purchasing;
                break;
            case OWNED:
                // An owned issue with no default release offers a download. Otherwise its
                // release's status picks the label through textOfRelease.
                KCIssueRelease release = KCIssue.getDefaultRelease(kcContext, issue);
                text = release == null ? AppResources.string.ks_core_issue_status_downloadable : textOfRelease(KCIssueRelease.getStatus(release));
                break;
            // Any other issue status clears the label, as with a null issue.
            default:
                button.setText("");
                return;
        }
        button.setText(text);
    }

    /**
     * For example, PAUSED gives the paused label and AVAILABLE gives the read label. Any status
     * not listed falls back to the downloadable label.
     */
    private static int textOfRelease(@NonNull KCIssueRelease.Status status) {
        switch (status) {
            case QUEUED:
                return AppResources.string.ks_core_issue_status_waiting;
            case DOWNLOADING:
                return AppResources.string.ks_core_issue_status_downloading;
            case PAUSED:
                return AppResources.string.ks_core_issue_status_paused;
            case DOWNLOADED:
                return AppResources.string.ks_core_issue_status_downloaded;
            case INSTALLING:
                return AppResources.string.ks_core_issue_status_installing;
            case AVAILABLE:
                return AppResources.string.ks_core_issue_status_read;
            default:
                return AppResources.string.ks_core_issue_status_downloadable;
        }
    }

    public static void updateActionButtonVisibility(@NonNull KSConfiguration configuration, @Nullable KCIssue issue, @NonNull View button) {
        // The button is hidden when the configuration turns it off, when there is no issue, or
        // when the status is NONE. GONE also gives up the button's layout space.
        boolean visible = configuration.frontIssueViewDisplayActionButton() && issue != null && KCIssue.getStatus(issue) != KCIssue.Status.NONE;
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
