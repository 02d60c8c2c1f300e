package com.evdarix.mlks.module.library;

import static com.evdarix.StandIn.tap;
import static com.evdarix.StandIn.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.HandlerThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarix.StandIn;
import com.evdarix.app.AppActivity;
import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCRight;
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;
import com.evdarix.lib.mlkc.operations.standard.KCDownloadIssueReleaseOperation;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.mlks.R;
import com.evdarix.mlks.core.KSApplication;
import com.evdarix.mlks.core.ui.issue.KSIssueView;
import com.evdarix.mlks.core.utilities.issue.KSIssueTracker;
import com.evdarix.mlks.module.kiosk.KSKioskFragment;
import com.evdarix.mlks.module.kiosk.KSTitlePagerFragment;
import com.evdarix.mlks.module.kiosk.catalog.KSKioskCatalogFragment;
import com.evdarix.mlks.module.kiosk.catalog.views.KSKioskCatalogCategoryView;
import com.evdarix.mlks.module.kiosk.issue.KSKioskIssueFragment;
import com.evdarix.mlks.module.settings.KSSettingsFragment;
import com.evdarix.mlks.utils.KSActionsUtilsKtKt;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.realm.Realm;
import io.realm.RealmRecyclerViewAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Downloading an issue from its page (pause, resume, install, auto-download, a refused ticket),
 * and the library with the downloaded and the purchased issues, from the home screen against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadAndLibraryTest {

    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    private Set<KCBaseOperation> earlierOperations;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        StandIn.mountStorage(RuntimeEnvironment.getApplication());
        KCContext kiosk = ((KSApplication) RuntimeEnvironment.getApplication()).getKC().context();
        // Earlier classes leave their activities, and so the refresh loops of their kiosk cores,
        // running on the shared store: they would refresh (and log out) this test's member.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HandlerThread && "KCBackgroundThread".equals(thread.getName())
                    && ((HandlerThread) thread).getLooper() != kiosk.getBackgroundHandler().getLooper()) ((HandlerThread) thread).quit();
        }
        earlierOperations = new HashSet<>(KCBaseOperation.getPendingOperations());
        Realm.deleteRealm(Utils.getRealmConfiguration());
        // The Application started the kiosk core before the store was emptied, which dropped its
        // watch of the store's changes: started again, the core tells the screens of each status.
        kiosk.onInit();
        KSIssueTracker.instance = null;
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Later classes share this JVM: no download, install or removal may outlive the test.
        for (KCDownloadIssueReleaseOperation download : KCBaseOperation.getPendingOperations(KCDownloadIssueReleaseOperation.class)) download.pause();
        StandIn.await("the operations to end", () -> earlierOperations.containsAll(KCBaseOperation.getPendingOperations()));
        for (KCIssue issue : Utils.getRealmInstance().where(KCIssue.class).equalTo("inLibrary", true).findAll()) {
            KCIssue.removeContent(activity.getKCContext(), issue, null);
        }
        StandIn.await("the removals", () -> Utils.getRealmInstance().where(KCIssue.class).equalTo("inLibrary", true).findFirst() == null
                && earlierOperations.containsAll(KCBaseOperation.getPendingOperations()));
        controller.pause().stop().destroy();
        KSIssueTracker.instance = null;
    }

    private static KCIssueRelease release(String mid) {
        KCIssue issue = Utils.getRealmInstance().where(KCIssue.class).equalTo("mid", mid).findFirst();
        return issue == null ? null : KCIssue.getReleaseWithFormat(issue, "x-ml-pdf");
    }

    private static KCIssueRelease.Status status(String mid) {
        KCIssueRelease release = release(mid);
        return release == null ? null : KCIssueRelease.getStatus(release);
    }

    /** The Weekly's issues, from the catalog's News row. */
    private KSTitlePagerFragment weekly() {
        StandIn.await("the catalog", () -> activity.getCurrentFragment() instanceof KSKioskFragment
                && ((KSKioskFragment) activity.getCurrentFragment()).getCurrentFragment() instanceof KSKioskCatalogFragment);
        KSKioskCatalogFragment catalog = (KSKioskCatalogFragment) ((KSKioskFragment) activity.getCurrentFragment()).getCurrentFragment();
        StandIn.await("the News row", () -> catalog.getView() != null && newsRow(catalog) != null);
        newsRow(catalog).titlesView.getChildAt(0).performClick();
        StandIn.await("the title", () -> activity.getCurrentFragment() instanceof KSTitlePagerFragment);
        return (KSTitlePagerFragment) activity.getCurrentFragment();
    }

    /** An issue's page, through its link once the title has shown the issue. */
    private KSKioskIssueFragment issuePage(String mid) {
        weekly();
        StandIn.await("the title's issues", () -> release(mid) != null);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("kiosk+com.tallelia.parismatch.mag://catalog/issue/" + mid)));
        StandIn.await("the issue's page", () -> activity.getCurrentFragment() instanceof KSKioskIssueFragment);
        return (KSKioskIssueFragment) activity.getCurrentFragment();
    }

    private static KSKioskCatalogCategoryView newsRow(KSKioskCatalogFragment catalog) {
        for (KSKioskCatalogCategoryView row : views(catalog.getView(), KSKioskCatalogCategoryView.class)) {
            if ("News".contentEquals(row.headerView.getText()) && row.titlesView.getChildCount() > 0) return row;
        }
        return null;
    }

    private static View cell(View root, String mid) {
        for (KSIssueView cell : views(root, KSIssueView.class)) if (cell.getIssue() != null && mid.equals(cell.getIssue().getMid())) return cell;
        return null;
    }

    private void drawer(String title) {
        tap(((NavigationView) activity.findViewById(R.id.nav_view_left)).getMenu(), title);
    }

    // Download

    @Test
    public void theActionButtonDownloadsAFreeIssuePausesResumesAndInstallsIt() {
        TextView button = issuePage("issue-weekly-1").contentView.actionButton;
        StandIn.await("the download button", () -> "Download".contentEquals(button.getText()));
        // Two taps before the download starts: the second one pauses it.
        button.performClick();
        button.performClick();
        StandIn.await("the pause", () -> status("issue-weekly-1") == KCIssueRelease.Status.PAUSED && "Paused".contentEquals(button.getText()));
        assertTrue(KCBaseOperation.getPendingOperations(KCDownloadIssueReleaseOperation.class).isEmpty());

        button.performClick();
        // The package holds an empty file too (product/media/.nomedia), which the install unpacks.
        StandIn.await("the install", () -> status("issue-weekly-1") == KCIssueRelease.Status.AVAILABLE && "Read".contentEquals(button.getText()));
        KCIssueRelease release = release("issue-weekly-1");
        assertTrue(new File(release.getContentPath(), "product/issue.pdf").isFile());
        assertTrue(new File(release.getContentPath(), "product/media/.nomedia").isFile());
        assertTrue(KCIssueRelease.getDownloadProgress(release).total > 0);
        assertEquals(KCIssueRelease.getDownloadProgress(release).total, KCIssueRelease.getDownloadProgress(release).position);
    }

    @Test
    public void withAutoDownloadOnTheRightsCompileAfterAFetchDownloadsTheLatestOwnedIssue() {
        drawer("Settings");
        StandIn.await("the settings", () -> activity.getCurrentFragment() instanceof KSSettingsFragment);
        views(((Fragment) activity.getCurrentFragment()).requireView(), SwitchCompat.class).get(0).setChecked(true);
        activity.onBackPressed();
        // A subscriber to The Weekly logs in, as the login form does.
        KSActionsUtilsKtKt.loginMember(activity, "subscriber@example.com", "subscribing-pass");
        StandIn.await("the member's rights", () -> Utils.getRealmInstance().where(KCRight.class).findFirst() != null);

        // Its issues fetched, The Weekly's rights are compiled: its latest issue, now owned, downloads.
        weekly();
        StandIn.await("the latest issue", () -> status("issue-weekly-3") == KCIssueRelease.Status.AVAILABLE);
        assertEquals(KCIssueRelease.Status.DOWNLOADABLE, status("issue-weekly-2"));
    }

    @Test
    public void aDownloadTheServerRefusesForWantOfARightEndsPausedWithoutContent() {
        KSKioskIssueFragment page = issuePage("issue-weekly-2");
        // A right that the catalog once gave and the server no longer does.
        Realm realm = Utils.getRealmInstance();
        realm.beginTransaction();
        KCIssue issue = realm.where(KCIssue.class).equalTo("mid", "issue-weekly-2").findFirst();
        issue.setHasRightFromCatalog(true);
        issue.setHasRight(true);
        KCIssue.computeStatus(issue);
        realm.commitTransaction();
        TextView button = page.contentView.actionButton;
        StandIn.await("the download button", () -> button.getVisibility() == View.VISIBLE && "Download".contentEquals(button.getText()));

        button.performClick();
        StandIn.await("the refusal", () -> status("issue-weekly-2") == KCIssueRelease.Status.PAUSED && "Paused".contentEquals(button.getText()));
        // The toast is posted to the main thread after the status is stored.
        StandIn.await("the refusal's toast", () -> activity.getString(R.string.ks_core_popup_max_download_for_issue_text).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(release("issue-weekly-2").getContentPath());
    }

    // The library

    private KSLibraryPageFragment page(KSLibraryFragment library, String type) {
        for (Fragment page : library.getChildFragmentManager().getFragments()) {
            if (type.equals(page.getArguments().getString("type"))) return (KSLibraryPageFragment) page;
        }
        return null;
    }

    /** The mids of the issues the page lists. */
    private static List<String> mids(KSLibraryPageFragment page) {
        List<String> mids = new ArrayList<>();
        RecyclerView issues = page.requireView().findViewById(R.id.fragment_library_page_issues);
        for (Object issue : ((RealmRecyclerViewAdapter<?, ?>) issues.getAdapter()).getData()) mids.add(((KCIssue) issue).getMid());
        return mids;
    }

    @Test
    public void theLibraryListsTheDownloadedAndTheOwnedIssuesFiltersThemByTitleAndDeletesOne() {
        // A tap on a free issue of the title downloads it.
        KSTitlePagerFragment title = weekly();
        StandIn.await("the free issue", () -> cell(title.getView(), "issue-weekly-1") != null);
        cell(title.getView(), "issue-weekly-1").performClick();
        StandIn.await("the install", () -> status("issue-weekly-1") == KCIssueRelease.Status.AVAILABLE);
        String content = release("issue-weekly-1").getContentPath();

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("kiosk+com.tallelia.parismatch.mag://library/editions")));
        StandIn.await("the library", () -> activity.getCurrentFragment() instanceof KSLibraryFragment);
        // The link checks the bottom bar's My editions, not the Kiosk.
        assertTrue(((BottomNavigationView) activity.findViewById(R.id.home_bottom_navigation_menu)).getMenu().getItem(1).isChecked());
        KSLibraryFragment library = (KSLibraryFragment) activity.getCurrentFragment();
        StandIn.await("its two tabs", () -> page(library, "MY_EDITIONS") != null && page(library, "MY_PURCHASES") != null);
        KSLibraryPageFragment editions = page(library, "MY_EDITIONS");
        assertEquals(Arrays.asList("issue-weekly-1"), mids(editions));
        // The purchases: the issues with a right, here the free one.
        views(library.requireView(), TabLayout.class).get(0).getTabAt(1).select();
        StandIn.await("my purchases", () -> library.currentPage == KSLibraryFragment.MY_PURCHASES);
        // Once the title's rights are compiled (a new issue starts with a right).
        StandIn.await("the free issue alone", () -> Arrays.asList("issue-weekly-1").equals(mids(page(library, "MY_PURCHASES"))));

        // The filter: no downloaded issue of The Monthly.
        Spinner filter = editions.requireView().findViewById(R.id.fragment_library_page_filter_button);
        filter.setSelection(1);
        StandIn.await("the filtered editions", () -> mids(editions).isEmpty());
        assertEquals(View.VISIBLE, editions.requireView().findViewById(R.id.fragment_library_page_empty).getVisibility());
        filter.setSelection(0);
        StandIn.await("all editions", () -> mids(editions).size() == 1);

        // A long press deletes the downloaded issue.
        RecyclerView issues = editions.requireView().findViewById(R.id.fragment_library_page_issues);
        StandIn.await("the issue's cell", () -> issues.getChildCount() == 1);
        issues.getChildAt(0).performLongClick();
        StandIn.await("the removal", () -> mids(editions).isEmpty() && status("issue-weekly-1") == KCIssueRelease.Status.DOWNLOADABLE);
        assertFalse(new File(content).exists());
        // The empty text follows the list's change notice, which comes after the commit.
        StandIn.await("the empty text", () -> editions.requireView().findViewById(R.id.fragment_library_page_empty).getVisibility() == View.VISIBLE);
    }
}
