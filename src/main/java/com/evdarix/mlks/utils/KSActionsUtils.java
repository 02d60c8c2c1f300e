/*
 * Wraps issue actions for the root activity around the KC library: starting a download, purchasing
 * a term, removing downloaded content, requesting an issue to be opened or installed, and sending
 * a support email. Each method reads what it needs from the activity or context and calls the
 * matching static KC model method; the checks here decide whether that call is made at all. The
 * shorter requestIssueContent overloads all end in the five-argument version, with null for the
 * missing release mid or card view.
 */
package com.evdarix.mlks.utils;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.lib.mlkc.KC;
import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.context.RequestContext;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.model.KCTerm;
import com.evdarix.lib.mlkc.utilities.general.KCSupportEmail;
import com.evdarix.lib.mlkc.utilities.logger.Log;
import com.evdarix.mlks.R;
import com.evdarix.mlks.config.KSConfiguration;
import com.evdarix.mlks.core.KSRootActivity;
import com.evdarix.mlks.core.utilities.model.KSSetting;

import java.util.Locale;

public final class KSActionsUtils {

    public static final String TAG = KSActionsUtils.class.getSimpleName();

    public static String FIREBASE_TOKEN;

    public static void downloadIssueIfNeeded(@NonNull final KSRootActivity activity, @NonNull final KCIssue issue, boolean userTriggered) {
        final KCContext kcContext = activity.getKCContext();
        KCIssueRelease issueRelease = KCIssue.getDefaultRelease(kcContext, issue);
        KCIssueRelease.Status releaseStatus = KCIssueRelease.Status.NONE;
        if (issueRelease != null) {
            releaseStatus = KCIssueRelease.getStatus(issueRelease);
        }
        Log.i(TAG, String.format((Locale) null, "Download request for issue named %s with mid: %s (download status %d)",
                issue.getName(), issue.getMid(), releaseStatus.toInt()));
        // A download starts only when the WIFI_ONLY setting is off or Wi-Fi is connected, the
        // issue is owned, and its default release is DOWNLOADABLE or PAUSED. With no default
        // release the status stays NONE, so nothing starts.
        if (!KSSetting.getBoolean(kcContext, "WIFI_ONLY", false) || Utils.isWifiConnected(activity)) {
            if (KCIssue.getStatus(issue) == KCIssue.Status.OWNED) {
                if (releaseStatus == KCIssueRelease.Status.DOWNLOADABLE || releaseStatus == KCIssueRelease.Status.PAUSED) {

                    KCIssueRelease.download(kcContext, issueRelease, userTriggered ? new RequestContext(3) : RequestContext.none());
                }
            }
        }
    }

    public static void purchaseTerm(@NonNull KCContext kcContext, KCTerm term) {
        KCTerm.purchase(kcContext, term);
    }

    public static void removeIssueContent(@NonNull KCContext kcContext, @NonNull KCIssue issue) {
        removeIssueContent(kcContext, issue, null);
    }

    public static void removeIssueContent(@NonNull KCContext kcContext, @NonNull KCIssue issue, @Nullable String releaseMid) {
        KCIssue.removeContent(kcContext, issue, releaseMid);
    }

    public static void requestIssueContent(@NonNull final KSRootActivity activity, @NonNull final KCIssue issue, @NonNull RequestContext source, ImageView cardView) {
        requestIssueContent(activity, issue, null, source, cardView);
    }

    public static void requestIssueContent(@NonNull final KSRootActivity activity, @NonNull final KCIssue issue, @NonNull RequestContext source) {
        requestIssueContent(activity, issue, null, source, null);
    }

    public static void requestIssueContent(@NonNull final KSRootActivity activity, @NonNull final KCIssue issue, @Nullable String releaseMid,
                                           @NonNull RequestContext requestContext, @Nullable ImageView cardView) {
        // An add-in whose parent exists but lacks rights is replaced by its parent, keeping the
        // release mid, request context and card view. This repeats up the chain and stops at the
        // first issue that isn't such an add-in.
        if (issue.getIsAddIn() && issue.getAddInParentIssue() != null
                && !issue.getAddInParentIssue().getHasRight()) {

            // Redirect an add-in without rights to its parent issue
            requestIssueContent(activity, issue.getAddInParentIssue(), releaseMid, requestContext, cardView);
        } else {
            final KC kc = activity.getKC();
            final KCIssue.Status issueStatus = KCIssue.getStatus(issue);
            KCIssueRelease issueRelease = KCIssue.getIssueReleaseToOpenOrInstall(kc.context(), issue, releaseMid);
            KCMember currentAuthenticatedMember = KCMember.getMainAuthenticatedMember();
            // With authentication enabled, a signed-out user asking for an issue with status NONE
            // and nothing to open or install gets an error popup instead of a request. In every
            // other case the request goes to the library.
            if (activity.getAppConfiguration().memberEnableAuthentication()
                    && currentAuthenticatedMember == null
                    && issueStatus == KCIssue.Status.NONE
                    && issueRelease == null) {

                Utils.showMessage(activity, R.string.ks_core_popup_error_title, R.string.ks_core_popup_issue_cannot_be_downloaded);
            } else {
                KCIssue.requestContent(kc.context(), issue, releaseMid, requestContext, cardView);
            }
        }
    }

    public static void sendSupportEmail(@NonNull final KSRootActivity activity, boolean withLogs,
                                        KCSupportEmail.Listener listener) {
        KSConfiguration appConfiguration = activity.getAppConfiguration();

        final String supportEmail = appConfiguration.aboutContactSupportReceiver();
        final String getSupportEmailCC = appConfiguration.aboutContactSupportCC();
        // Logs are attached when the caller asks for them or when the configuration always wants
        // them.
        boolean deliverLogs = withLogs || activity.getAppConfiguration().shouldAlwaysJoinLogsToSupportMail();
        final String supportTitle = activity.getString(R.string.ks_support_email_title);
        final String appVersion = appConfiguration.appVersion();
        // Without a configured receiver, no email is sent and the listener isn't called from here.
        if (supportEmail != null) {
            KC kc = activity.getKC();
            // The body is the localized content and a separator, then the technical signature
            // followed by the configuration's extra text. A null app version becomes an empty
            // string.
            KCSupportEmail.sendSupportEmail(kc.context(),
                    supportEmail,
                    getSupportEmailCC,
                    supportTitle,
                    activity.getString(R.string.ks_support_email_content) + "\n\n\n\n--\n\n",
                    Utils.getTechnicalInfosForEmailSignature(activity.getKCContext(),
                            activity.getString(R.string.app_name),
                            appVersion != null ? appVersion : "",
                            String.valueOf(appConfiguration.appBuildNumber()),
                            activity.getResources().getConfiguration().locale.getDisplayCountry()) +
                            activity.getAppConfiguration().textToAddToMailSignature(),
                    deliverLogs, listener);
        }
    }
}
