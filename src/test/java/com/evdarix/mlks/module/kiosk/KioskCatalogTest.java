/*
 * Robolectric UI tests that walk the kiosk from the home activity. They cover the catalog's
 * carousel and category rows, a category's detail, a title's issues for each version, an issue's
 * summary and add-ins, and the issue's action button as its release status changes. setUp deletes
 * the Realm database and clears the KSIssueTracker singleton. catalog() builds the activity and
 * stores its controller, so tearDown can destroy it. The navigation helpers chain together:
 * openTitle() goes through catalog(), and openIssue() needs the title fragment that openTitle()
 * returned. Each helper clicks a view and then awaits the next current fragment.
 */
package com.evdarix.mlks.module.kiosk;

import static com.evdarix.StandIn.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evdarix.StandIn;
import com.evdarix.app.AppActivity;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.mlks.core.ui.issue.KSFrontIssueView;
import com.evdarix.mlks.core.utilities.issue.KSIssueTracker;
import com.evdarix.mlks.core.ui.issue.KSIssueView;
import com.evdarix.mlks.core.ui.marketing.KSMarketingCarouselView;
import com.evdarix.mlks.module.kiosk.catalog.KSKioskCatalogFragment;
import com.evdarix.mlks.module.kiosk.catalog.KSKioskCategoryDetailFragment;
import com.evdarix.mlks.module.kiosk.catalog.views.KSKioskCatalogCategoryTitleView;
import com.evdarix.mlks.module.kiosk.catalog.views.KSKioskCatalogCategoryView;
import com.evdarix.mlks.module.kiosk.catalog.views.KSKioskCatalogFavoriteView;
import com.evdarix.mlks.module.kiosk.issue.KSKioskIssueFragment;
import com.evdarix.mlks.module.kiosk.issue.details.KSKioskIssueAddInsDetailView;
import com.evdarix.mlks.module.kiosk.issue.details.KSKioskIssuePreviewAndSummaryView;
import com.evdarix.mlks.module.kiosk.issue.details.KSKioskIssueSummaryFragment;
import com.evdarix.mlks.module.kiosk.title.KSKioskTitleFragment;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The kiosk from the home screen: the catalog, a category, a title's issues and versions, an
 * issue's page and its action button, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class KioskCatalogTest {

    /**
     * Set by catalog(), which every test reaches directly or through openTitle().
     */
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        Realm.deleteRealm(Utils.getRealmConfiguration());
        // A new process: the issue tracker is made again for this test's context.
        KSIssueTracker.instance = null;
    }

    /**
     * Returns the first view of that type under root, in the order StandIn.views gives, or null
     * when there is none.
     */
    private static <T extends View> T view(View root, Class<T> type) {
        List<T> found = views(root, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Set by catalog(). tearDown skips it when it was never built.
     */
    private ActivityController<AppActivity> controller;

    /** Stops the launcher's refresh loop, so that later classes do not meet it. */
    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    private KSKioskCatalogFragment catalog() {
        // Each call builds a new activity and overwrites controller. Each test here calls
        // catalog() exactly once, directly or through openTitle().
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // Checks three things in order: the kiosk is the activity's fragment, its own current
        // child is the catalog, and that catalog has a view. Short-circuiting means each cast runs
        // only after the instanceof check before it has passed.
        StandIn.await("the catalog", () -> activity.getCurrentFragment() instanceof KSKioskFragment
                && ((KSKioskFragment) activity.getCurrentFragment()).getCurrentFragment() instanceof KSKioskCatalogFragment
                && ((KSKioskCatalogFragment) ((KSKioskFragment) activity.getCurrentFragment()).getCurrentFragment()).getView() != null);
        return (KSKioskCatalogFragment) ((KSKioskFragment) activity.getCurrentFragment()).getCurrentFragment();
    }

    private KSKioskCatalogCategoryView row(KSKioskCatalogFragment catalog, String name) {
        for (KSKioskCatalogCategoryView row : views(catalog.getView(), KSKioskCatalogCategoryView.class)) {
            // A row counts only once its titles are laid out. A row whose header is bound but
            // whose titles are still loading gives null.
            if (name.contentEquals(row.headerView.getText()) && row.titlesView.getChildCount() > 0) return row;
        }
        return null;
    }

    private KSKioskTitleFragment openTitle(String category, int position) {
        KSKioskCatalogFragment catalog = catalog();
        // Position 2 is the last of the three catalog rows (the header plus two categories), so
        // scrolling there binds the category rows.
        catalog.getRecyclerView().scrollToPosition(2);
        StandIn.await("the row " + category, () -> row(catalog, category) != null);
        // position is the index among the row's title views, so 0 is the first title shown.
        row(catalog, category).titlesView.getChildAt(position).performClick();
        StandIn.await("the title pager", () -> activity.getCurrentFragment() instanceof KSTitlePagerFragment);
        KSTitlePagerFragment pager = (KSTitlePagerFragment) activity.getCurrentFragment();
        StandIn.await("the title's page", () -> !pager.getChildFragmentManager().getFragments().isEmpty());
        // The pager's first child fragment is taken as the title's page.
        return (KSKioskTitleFragment) pager.getChildFragmentManager().getFragments().get(0);
    }

    private static int issueCount(KSKioskTitleFragment title) {
        // Gives -1 while the adapter does not exist yet, so a wait for a count of 0 cannot pass
        // before the list is there.
        return title.adapter == null ? -1 : title.adapter.getItemCount();
    }

    private KSKioskIssueFragment openIssue(KSKioskTitleFragment title, String mid) {
        // Waits until the issue shows either as the title's front issue or as one of its issue
        // cells, matched by mid.
        StandIn.await("the issue " + mid, () -> {
            for (KSFrontIssueView front : views(title.getView(), KSFrontIssueView.class)) if (front.getIssue() != null && mid.equals(front.getIssue().getMid())) return true;
            for (KSIssueView cell : views(title.getView(), KSIssueView.class)) if (cell.getIssue() != null && mid.equals(cell.getIssue().getMid())) return true;
            return false;
        });
        // Clicks every view that shows this mid, front and cells alike, then waits for the issue
        // page.
        for (KSFrontIssueView front : views(title.getView(), KSFrontIssueView.class)) if (mid.equals(front.getIssue().getMid())) front.performClick();
        for (KSIssueView cell : views(title.getView(), KSIssueView.class)) if (cell.getIssue() != null && mid.equals(cell.getIssue().getMid())) cell.performClick();
        StandIn.await("the issue's page", () -> activity.getCurrentFragment() instanceof KSKioskIssueFragment);
        return (KSKioskIssueFragment) activity.getCurrentFragment();
    }

    @Test
    public void catalogShowsCarouselCategoriesAndFavouritesAndOpensACategory() {
        KSKioskCatalogFragment catalog = catalog();
        StandIn.await("the carousel and the News row", () -> view(catalog.getView(), KSMarketingCarouselView.class) != null && row(catalog, "News") != null);
        // The carousel is expected to hold two slides.
        assertEquals(2, view(catalog.getView(), KSMarketingCarouselView.class).carousel.getSlides().size());
        // The header row, then one row a category.
        assertEquals(3, catalog.getRecyclerView().getAdapter().getItemCount());
        assertEquals("The Weekly", ((KSKioskCatalogCategoryTitleView) row(catalog, "News").titlesView.getChildAt(0)).nameView.getText().toString());

        row(catalog, "News").headerView.performClick();
        StandIn.await("the category's detail", () -> activity.getCurrentFragment() instanceof KSKioskCategoryDetailFragment);
        KSKioskCategoryDetailFragment detail = (KSKioskCategoryDetailFragment) activity.getCurrentFragment();
        // The News category's detail lists a single title.
        assertEquals(1, detail.recyclerView.getAdapter().getItemCount());

        // A favourite title shows in its own row when the catalog is shown again.
        Realm realm = Utils.getRealmInstance();
        // The favourite flag is set inside a Realm transaction, which is committed before going
        // back so the catalog can see the change.
        realm.beginTransaction();
        realm.where(KCTitle.class).equalTo("mid", "title-monthly").findFirst().setIsFavorite(true);
        realm.commitTransaction();
        activity.onBackPressed();
        // The same fragment object, copied into an effectively final local for the lambdas. The
        // test expects going back to show this fragment again.
        KSKioskCatalogFragment again = catalog;
        StandIn.await("the favourites row", () -> view(again.getView(), KSKioskCatalogFavoriteView.class) != null
                && view(again.getView(), KSKioskCatalogFavoriteView.class).titlesView.getChildCount() == 1);
        view(again.getView(), KSKioskCatalogFavoriteView.class).titlesView.getChildAt(0).performClick();
        StandIn.await("the favourites' pager", () -> activity.getCurrentFragment() instanceof KSTitlePagerFragment);
    }

    private void pickVersion(String name) {
        // The dialog is read at once with no wait, so it must already be the latest one shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // performItemClick with a null view runs the list's item-click listener for position
            // i, with the position also passed as the id.
            if (name.equals(list.getAdapter().getItem(i).toString())) list.performItemClick(null, i, i);
        }
    }

    @Test
    public void titleShowsTheIssuesOfTheChosenVersion() {
        // Long reads: The Quarterly, whose French version has no issue.
        KSKioskTitleFragment title = openTitle("Long reads", 0);
        // The Quarterly's default version has two issues.
        StandIn.await("the two issues", () -> issueCount(title) == 2);
        StandIn.await("the front issue", () -> view(title.getView(), KSFrontIssueView.class) != null);
        KSFrontIssueView front = view(title.getView(), KSFrontIssueView.class);
        // The version button shows because the title has more than one version to choose from.
        assertEquals(View.VISIBLE, front.versionButton.getVisibility());

        front.versionButton.performClick();
        pickVersion("Le Trimestriel");
        // Picking the French version, which has no issues, brings the count down to 0. The
        // empty-state button then appears and reopens the version choice.
        StandIn.await("the empty version", () -> issueCount(title) == 0);
        StandIn.await("its message", () -> title.emptyButton.getVisibility() == View.VISIBLE);

        title.emptyButton.performClick();
        pickVersion("The Quarterly");
        // Choosing the original version again brings back both issues.
        StandIn.await("the issues again", () -> issueCount(title) == 2);
    }

    @Test
    public void issuePageShowsTheServersSummaryAndTheAddIns() {
        KSKioskTitleFragment title = openTitle("News", 0);
        // Opens the second weekly issue from the News title's first entry.
        KSKioskIssueFragment page = openIssue(title, "issue-weekly-2");
        KSKioskIssuePreviewAndSummaryView buttons = view(page.getView(), KSKioskIssuePreviewAndSummaryView.class);
        // The summary comes from the server.
        StandIn.await("the summary button", () -> buttons.summaryButton.getVisibility() == View.VISIBLE);
        buttons.summaryButton.performClick();
        StandIn.await("the summary", () -> activity.getCurrentFragment() instanceof KSKioskIssueSummaryFragment);
        // Politics and Culture, each with its article; the server's rubric carries a style block, which is not shown.
        KSKioskIssueSummaryFragment summary = (KSKioskIssueSummaryFragment) activity.getCurrentFragment();
        // Four items: the two rubrics, each followed by its article.
        assertEquals(4, summary.items.size());
        // trim() removes any whitespace around the rubric name before the comparison.
        assertEquals("Politics", ((KSKioskIssueSummaryFragment.RubricItem) summary.items.get(0)).rubricName.trim());

        // Two steps back, from the summary to the issue page and then to the title pager, whose
        // title fragment openIssue reuses.
        activity.onBackPressed();
        StandIn.await("the title", () -> activity.getCurrentFragment() instanceof KSKioskIssueFragment);
        activity.onBackPressed();
        StandIn.await("the title", () -> activity.getCurrentFragment() instanceof KSTitlePagerFragment);
        KSKioskIssueFragment withAddIn = openIssue(title, "issue-weekly-3");
        // The third weekly issue has an add-in, so its details view is present.
        assertNotNull(view(withAddIn.getView(), KSKioskIssueAddInsDetailView.class));
    }

    private void setRelease(KCIssue issue, KCIssueRelease.Status status) {
        // Changes the default release's status inside a Realm transaction, then gives the same
        // change straight to the page's content view.
        Realm realm = Utils.getRealmInstance();
        realm.beginTransaction();
        // The release is fetched inside the open transaction, so setStatus can modify it.
        KCIssueRelease release = KCIssue.getDefaultRelease(activity.getKCContext(), issue);
        KCIssueRelease.setStatus(release, status);
        realm.commitTransaction();
        // As the issue tracker tells the page.
        ((KSKioskIssueFragment) activity.getCurrentFragment()).contentView.contextDidChangeStatusOfIssueRelease(issue, release, status);
    }

    private KSKioskIssueFragment deepLinkToIssue(ActivityController<AppActivity> controller, String mid) {
        // The issue deep link carries the issue's mid after the catalog/issue/ path.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("kiosk+com.tallelia.parismatch.mag://catalog/issue/" + mid)));
        // Also waits for this exact mid, because the page of another issue may still be current
        // from an earlier link.
        StandIn.await("the issue's page", () -> activity.getCurrentFragment() instanceof KSKioskIssueFragment
                && mid.equals(((KSKioskIssueFragment) activity.getCurrentFragment()).issue.getMid()));
        return (KSKioskIssueFragment) activity.getCurrentFragment();
    }

    @Test
    public void actionButtonFollowsTheIssueAndItsDownload() {
        // Opening the News title makes the app load that title's issues.
        openTitle("News", 0);
        StandIn.await("the issues", () -> Utils.getRealmInstance().where(KCIssue.class).equalTo("mid", "issue-weekly-1").findFirst() != null);
        // A paid issue without a right, which the store stand-in does not sell: nothing to do,
        // once the title's rights are compiled (a new issue starts with a right).
        StandIn.await("the paid issue's right", StandIn::paidIssueHasNoRight);
        KSKioskIssueFragment paid = deepLinkToIssue(controller, "issue-weekly-2");
        // With no price and no right, the action button stays hidden.
        assertEquals(View.GONE, paid.contentView.actionButton.getVisibility());

        // The free issue is owned: download, follow the download, then read.
        KSKioskIssueFragment free = deepLinkToIssue(controller, "issue-weekly-1");
        TextView button = free.contentView.actionButton;
        // The owned free issue first offers Download.
        StandIn.await("the download button", () -> button.getVisibility() == View.VISIBLE && "Download".contentEquals(button.getText()));
        // After each status change the test waits for the button's label: Downloading… during
        // DOWNLOADING, then Read once AVAILABLE.
        setRelease(free.issue, KCIssueRelease.Status.DOWNLOADING);
        StandIn.await("downloading", () -> "Downloading…".contentEquals(button.getText()));
        setRelease(free.issue, KCIssueRelease.Status.AVAILABLE);
        StandIn.await("read", () -> "Read".contentEquals(button.getText()));
        assertEquals(View.VISIBLE, button.getVisibility());
    }
}
