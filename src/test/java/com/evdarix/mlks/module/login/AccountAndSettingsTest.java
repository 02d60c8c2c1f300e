/*
 * Robolectric tests that drive the app's home activity through its drawer, deep links and account
 * screens to check a login, a refused password, a logout with a download pending, the logout that
 * follows a refused session refresh, the browser page opened by the SSO link, and how settings are
 * kept. Each test builds its activities through home(), which records their controllers so that
 * tearDown can stop downloads, destroy every activity and delete the stored member before the next
 * test. Catalog fetches, member storage and dialogs arrive later than the call that starts them,
 * so every check polls with StandIn.await rather than reading once. Realm queries read the shared
 * store directly to confirm what the screens did.
 */
package com.evdarix.mlks.module.login;

import static com.evdarix.StandIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.evdarix.StandIn;
import com.evdarix.app.AppActivity;
import com.evdarix.dependencyinjection.DIModule;
import com.evdarix.dependencyinjection.manager.KcTitleManager;
import com.evdarix.lib.mlkc.model.KCCategory;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;
import com.evdarix.lib.mlkc.operations.standard.KCDownloadIssueReleaseOperation;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.mlks.R;
import com.evdarix.mlks.core.KSApplication;
import com.evdarix.mlks.core.utilities.issue.KSIssueTracker;
import com.evdarix.mlks.module.account.KSMemberFragment;
import com.evdarix.mlks.module.account.KSMemberInfoFragment;
import com.evdarix.mlks.module.kiosk.KSKioskFragment;
import com.evdarix.mlks.module.kiosk.KSTitlePagerFragment;
import com.evdarix.mlks.module.settings.KSSettingsFragment;
import com.evdarix.mlks.utils.KSActionsUtils;
import com.evdarix.networking.v5.model.dao.auth.TokenCredentials;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account (V4 login from the drawer, member info, logout, auto-logout, the start of the SSO
 * login from the launcher's link) and the settings, from the home screen, against the stand-in
 * server. This app's configuration logs in with V4: the V5 password login is not reached.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountAndSettingsTest {

    /**
     * Prefix of every deep link built here: deepLink appends a path such as "my-account" to it.
     */
    private static final String LINK = "kiosk+com.tallelia.parismatch.mag://";

    /**
     * Every activity home() builds, in order: tearDown destroys each one, and deepLink always
     * targets the last.
     */
    private final List<ActivityController<AppActivity>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandIn.firstStart();
    }

    @After
    public void tearDown() {
        // Reset before the cancels, so the 20-second delay that the logout test sets cannot slow
        // the next test's downloads.
        StandIn.server.downloads.delayMillis = 0;
        // Cancelled first, then awaited until no download or installation is pending, so none
        // keeps writing to the store the next test uses.
        for (KCDownloadIssueReleaseOperation download : KCBaseOperation.getPendingOperations(KCDownloadIssueReleaseOperation.class)) download.cancel();
        StandIn.await("the downloads to end", () -> !Utils.isAnyPendingDownloadOrInstallation());
        // In the settings test this destroys both activities, the first one included.
        for (ActivityController<AppActivity> controller : controllers) controller.pause().stop().destroy();
        // blockingAwait makes the deletion finish here, so a member saved or logged in by this
        // test is gone before the next one starts.
        dependencies().getMemberStore().deleteConnectedMember().blockingAwait();
        // Cleared so that no tracker built for this test's activities carries over into the next
        // test.
        KSIssueTracker.instance = null;
    }

    private static DIModule dependencies() {
        return ((KSApplication) RuntimeEnvironment.getApplication()).getDependencies();
    }

    /** The home screen, after the first start's tutorial has been skipped. */
    private AppActivity home() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        controllers.add(controller);
        AppActivity activity = controller.get();
        StandIn.await("the kiosk", () -> activity.getCurrentFragment() instanceof KSKioskFragment);
        // Only a test's first activity skips the tutorial: the settings test's second home() has
        // two controllers and returns as soon as the kiosk shows.
        if (controllers.size() > 1) return activity;
        StandIn.skipTutorial(activity);
        return activity;
    }

    private static void drawer(AppActivity activity, String title) {
        tap(((NavigationView) activity.findViewById(R.id.nav_view_left)).getMenu(), title);
    }

    private void deepLink(String path) {
        // newIntent reaches the newest activity, so after a second home() the links go to that
        // one, not the first.
        controllers.get(controllers.size() - 1).newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + path)));
    }

    /** The account screen's content once it shows that kind of screen. */
    private static <T extends Fragment> T account(AppActivity activity, Class<T> type) {
        // Waits for three things: the account screen, an inner screen of the asked type, and that
        // inner screen's view; callers such as withText read getView() and would get null without
        // the last check.
        StandIn.await("the account screen", () -> activity.getCurrentFragment() instanceof KSMemberFragment
                && type.isInstance(((KSMemberFragment) activity.getCurrentFragment()).getCurrentFragment())
                && ((KSMemberFragment) activity.getCurrentFragment()).getCurrentFragment().getView() != null);
        return type.cast(((KSMemberFragment) activity.getCurrentFragment()).getCurrentFragment());
    }

    private static void logIn(AppActivity activity, String login, String password) {
        // The login form opens from the drawer and is then awaited as a LoginFragment with its
        // submit button.
        drawer(activity, "My account");
        account(activity, LoginFragment.class);
        StandIn.await("the login form", () -> activity.findViewById(R.id.login_mail_submit_button) != null);
        ((TextView) activity.findViewById(R.id.login_mail_email_edit_text)).setText(login);
        ((TextView) activity.findViewById(R.id.login_mail_password_edit_text)).setText(password);
        // The outcome is not awaited here: each caller waits for the member, or for the error
        // dialog.
        activity.findViewById(R.id.login_mail_submit_button).performClick();
    }

    /** The catalog's titles and categories, which the deep links to a title need. */
    private static void catalog() {
        // Waits until The Weekly's title and at least one category are stored, which the deep
        // links to a title need.
        StandIn.await("the catalog", () -> Utils.getRealmInstance().where(KCTitle.class).equalTo("mid", "title-weekly").findFirst() != null
                && Utils.getRealmInstance().where(KCCategory.class).findFirst() != null);
    }

    private static KCIssue issue(String mid) {
        return Utils.getRealmInstance().where(KCIssue.class).equalTo("mid", mid).findFirst();
    }

    private static AlertDialog dialog(String message) {
        // Only the latest dialog is checked, and it must be a showing AlertDialog whose message
        // equals the text, so an older dialog with the same text is not matched.
        StandIn.await("the message " + message, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && message.contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()));
        // Returned so that the caller can press one of its buttons.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static List<View> withText(View root, String text) {
        List<View> found = new ArrayList<>();
        // Substring match on the root itself, then a depth-first walk of its children, so get(0)
        // is the first match in tree order; a view whose label merely contains the text also
        // matches.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(withText(((ViewGroup) root).getChildAt(i), text));
        }
        return found;
    }

    private static void saveMember(String login, String password, String mid) {
        // Stores the member straight in the member store, skipping the login form; blockingAwait
        // makes it stored before the test goes on.
        dependencies().getMemberStore().saveConnectedMember(login, password, mid, null, RuntimeEnvironment.getApplication()).blockingAwait();
    }

    // The account

    @Test
    public void loginFromTheDrawerBringsTheMembersRightsAndItsInfoStaysOpen() {
        AppActivity activity = home();
        catalog();
        logIn(activity, "reader@example.com", "reading-pass");
        StandIn.await("the member", () -> KCMember.getMainAuthenticatedMember() != null);
        assertEquals("member-reader", KCMember.getMainAuthenticatedMember().getMid());
        // After a login the account screen closes back to the kiosk, and only then is the toast
        // checked.
        StandIn.await("the account screen to close", () -> activity.getCurrentFragment() instanceof KSKioskFragment);
        assertEquals("You are logged in.", ShadowToast.getTextOfLatestToast());
        // The reader's right on The Monthly reaches its issues.
        deepLink("catalog/title/title-monthly");
        StandIn.await("the title", () -> activity.getCurrentFragment() instanceof KSTitlePagerFragment);
        StandIn.await("the member's issue", () -> issue("issue-monthly-4") != null && issue("issue-monthly-4").getHasRight());
        // Not free, so the right this issue has comes from the member and not from the issue being
        // free.
        assertFalse(issue("issue-monthly-4").getIsFree());
        // The right is The Monthly's only.
        deepLink("catalog/title/title-weekly");
        // The same member has no right on The Weekly's issue.
        StandIn.await("The Weekly's issue without a right", () -> issue("issue-weekly-2") != null && !issue("issue-weekly-2").getHasRight());

        // The member info, which stays open past the member store's first news.
        deepLink("my-account");
        KSMemberInfoFragment info = account(activity, KSMemberInfoFragment.class);
        assertFalse(withText(info.getView(), "reader@example.com").isEmpty());
        // About a second and a half of wall time is let pass: an info screen that closed on the
        // member store's first update would have left KSMemberFragment by then.
        long until = System.currentTimeMillis() + 1_500;
        StandIn.await("a while", () -> System.currentTimeMillis() > until);
        assertTrue(activity.getCurrentFragment() instanceof KSMemberFragment);
    }

    @Test
    public void aWrongPasswordIsRefusedAndNobodyIsLoggedIn() {
        AppActivity activity = home();
        logIn(activity, "reader@example.com", "wrong-pass");
        // The error dialog is dismissed before the checks, so the form behind it is what is read.
        dialog("Wrong login or password.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNull(KCMember.getMainAuthenticatedMember());
        // The form stays, for another try.
        assertTrue(((KSMemberFragment) activity.getCurrentFragment()).getCurrentFragment() instanceof LoginFragment);
        // The loading overlay is hidden again after the refusal.
        assertEquals(View.GONE, ((KSMemberFragment) activity.getCurrentFragment()).loadingView.getVisibility());
    }

    @Test
    public void logoutAsksFirstWhenADownloadIsPendingThenRemovesItAndLogsOut() {
        AppActivity activity = home();
        saveMember("reader@example.com", "reading-pass", "member-reader");
        catalog();
        deepLink("catalog/title/title-weekly");
        StandIn.await("the free issue", () -> issue("issue-weekly-1") != null && KCIssue.getDefaultRelease(activity.getKCContext(), issue("issue-weekly-1")) != null);
        // A slow network keeps the download going.
        StandIn.server.downloads.delayMillis = 20_000;
        KSActionsUtils.downloadIssueIfNeeded(activity, issue("issue-weekly-1"), true);
        // Logout asks its question only while this returns true, so the download is awaited first.
        StandIn.await("the download", () -> Utils.isAnyPendingDownloadOrInstallation());

        deepLink("my-account");
        KSMemberInfoFragment info = account(activity, KSMemberInfoFragment.class);
        String question = activity.getString(R.string.ks_core_popup_warning_logout_will_cancel_download);
        withText(info.getView(), "Log out").get(0).performClick();
        // The negative button keeps both the member and the pending download.
        dialog(question).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StandIn.await("the question to close", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(KCMember.getMainAuthenticatedMember());
        assertTrue(Utils.isAnyPendingDownloadOrInstallation());

        withText(info.getView(), "Log out").get(0).performClick();
        dialog(question).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await("the logout", () -> KCMember.getMainAuthenticatedMember() == null);
        // The screen under the account screen is the title opened by the earlier link.
        StandIn.await("the account screen to close", () -> activity.getCurrentFragment() instanceof KSTitlePagerFragment);
        StandIn.await("the download to stop", () -> !Utils.isAnyPendingDownloadOrInstallation());
        // Fetched after the logout, once the download has stopped.
        KCIssueRelease release = KCIssue.getDefaultRelease(activity.getKCContext(), issue("issue-weekly-1"));
        // The paused download's content is then removed, in turn on the background thread.
        StandIn.await("the removal", () -> KCIssueRelease.getStatus(release) == KCIssueRelease.Status.DOWNLOADABLE);
    }

    @Test
    public void theServerRefusingTheSessionsRefreshLogsTheMemberOut() {
        home();
        saveMember("reader@example.com", "reading-pass", "member-reader");
        // The member's session, whose refresh token the server no longer knows.
        dependencies().getCredentialsStore().saveTokenCredentialsForMember(new TokenCredentials("", "ended-session", new Date())).blockingAwait();
        // onErrorComplete turns the refused refresh into completion, so the failure does not end
        // as an unhandled error; only the logout that follows is checked.
        dependencies().getCredentialsRepository().refreshMemberToken().onErrorComplete().subscribe();
        StandIn.await("the auto-logout", () -> KCMember.getMainAuthenticatedMember() == null);
    }

    /** The next activity started that the condition picks, past the others. */
    private static Intent started(Predicate<Intent> which) {
        // One-element array, because the lambda below cannot assign a local variable.
        Intent[] found = new Intent[1];
        StandIn.await("an activity started", () -> {
            // Each started intent is taken off the queue as it is read, so one that fails the
            // condition is dropped and a later call never sees it.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (which.test(next)) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void theLaunchersSsoLinkOpensTheServersLoginPageWithItsParameters() {
        home();
        deepLink("oauth2/login_external?campaign=spring");
        Intent sso = started(intent -> intent.getComponent() != null && SsoLoginActivity.class.getName().equals(intent.getComponent().getClassName()));
        // The SSO activity is started by hand with the intent the link produced, because
        // Robolectric records that start but does not run the activity.
        ActivityController<SsoLoginActivity> login = Robolectric.buildActivity(SsoLoginActivity.class, sso).setup();
        Uri page = started(intent -> Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null).getData();
        // Destroyed before the assertions, so a failing assertion cannot leave the login activity
        // running.
        login.pause().stop().destroy();
        assertEquals("/oauth/login", page.getPath());
        assertEquals("db-members", page.getQueryParameter("database_mid"));
        assertEquals("spring", page.getQueryParameter("campaign"));
    }

    // The settings

    private static CompoundButton setting(AppActivity activity, String label) {
        List<View> found = withText(((Fragment) activity.getCurrentFragment()).getView(), label);
        // The matched view itself must be the switch carrying the label; null when no view shows
        // the label.
        return found.isEmpty() ? null : (CompoundButton) found.get(0);
    }

    @Test
    public void settingsAreKeptAndReadBackByTheAutoDownloadAndTheNextStart() {
        AppActivity activity = home();
        catalog();
        drawer(activity, "Settings");
        StandIn.await("the settings", () -> activity.getCurrentFragment() instanceof KSSettingsFragment);
        String automatic = activity.getString(R.string.settings_cell_download_automatically_title);
        String wifiOnly = activity.getString(R.string.settings_cell_download_wifionly_title);
        // This app's configuration shows no add-ins switch and no title picker.
        assertNull(setting(activity, activity.getString(R.string.settings_cell_download_automatically_addins_title)));
        // Before any switch is set, no title is picked for automatic download.
        assertTrue(KcTitleManager.INSTANCE.getTitlesForAutoDownload(activity.getKCContext(), false).isEmpty());

        setting(activity, automatic).setChecked(true);
        setting(activity, wifiOnly).setChecked(true);
        // At once: on Robolectric's network, a mobile one, a download is refused.
        assertFalse(Utils.isConnectedConsideringWifiOnly(activity.getKCContext()));
        KCTitle first = Utils.getRealmInstance().where(KCTitle.class).sort("position").findFirst();
        // With automatic download on, the first title by position is the first one picked.
        assertEquals(first.getMid(), KcTitleManager.INSTANCE.getTitlesForAutoDownload(activity.getKCContext(), false).get(0).getMid());

        AppActivity again = home();
        // A new activity reads wifi-only back from the kept settings before its settings screen is
        // shown.
        assertTrue(again.getKCContext().getSettings().isWifiOnly());
        deepLink("settings");
        // Waits for the wifi-only switch too, since the settings screen can be current before its
        // switches are laid out.
        StandIn.await("the settings again", () -> again.getCurrentFragment() instanceof KSSettingsFragment && setting(again, wifiOnly) != null);
        assertTrue(setting(again, automatic).isChecked());
        assertTrue(setting(again, wifiOnly).isChecked());
    }
}
