/*
 * Robolectric UI tests of search and purchases from the home activity. setUp calls
 * StandIn.firstStart and clears SearchManager. tearDown disposes the event subscription, destroys
 * the activity, clears SearchManager again and nulls two static fields. The search tests call
 * home(). browse() then deep-links to each title page until that title's issues are stored, and
 * search() opens the toolbar search. searchArticles() submits a query on the articles page and
 * waits for an answer, and filter() ticks a row on the filters screen. The purchase tests open an
 * issue through issue() or call the purchase methods directly. They then check the page, dialogs,
 * toasts and the KSEvents stream for the result.
 */
package com.evdarix.mlks.module.kiosk;

import static com.evdarix.StandIn.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarix.StandIn;
import com.evdarix.app.AppActivity;
import com.evdarix.lib.mlkc.context.RequestContext;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCTerm;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.model.api.search.response.SearchResult;
import com.evdarix.lib.mlkc.operations.standard.KCUpdateDeviceIdFromGoogleAccountOperation;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.mlks.R;
import com.evdarix.mlks.core.events.KSEvent;
import com.evdarix.mlks.core.ui.search.KSSearchFragment;
import com.evdarix.mlks.core.ui.search.articles.SearchArticlesView;
import com.evdarix.mlks.core.ui.search.articles.filters.ArticlesFiltersFragment;
import com.evdarix.mlks.core.ui.search.articles.filters.Item;
import com.evdarix.mlks.core.ui.search.manager.SearchManager;
import com.evdarix.mlks.core.ui.search.titles.SearchTitlesView;
import com.evdarix.mlks.core.utilities.issue.KSIssueTracker;
import com.evdarix.mlks.module.kiosk.catalog.KSKioskCatalogFragment;
import com.evdarix.mlks.module.kiosk.issue.KSKioskIssueFragment;
import com.evdarix.mlks.module.kiosk.issue.details.KSKioskIssuePreviewAndSummaryView;
import com.evdarix.mlks.module.kiosk.search.SearchFragment;
import com.evdarix.mlks.utils.KSActionsUtils;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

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
 * Search (toolbar and catalog) and buying (an issue, a term, restoring) from the home screen,
 * against the stand-in server and the unpaid store.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAndPurchaseTest {

    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    /**
     * The subscription to the activity's KSEvents made by the purchase-failure test.
     */
    private Disposable events;

    @Before
    public void setUp() throws Exception {
        StandIn.firstStart();
        SearchManager.getInstance().clear();
    }

    @After
    public void tearDown() {
        // Disposed before the activity is destroyed.
        if (events != null) events.dispose();
        if (controller != null) controller.pause().stop().destroy();
        SearchManager.getInstance().clear();
        // These static fields are nulled so that the next test creates them again.
        KCUpdateDeviceIdFromGoogleAccountOperation.sRunningOperation = null;
        KSIssueTracker.instance = null;
    }

    private static View withText(View root, String text) {
        // Returns the first TextView under root whose text equals the given text, or null when
        // there is none.
        for (TextView view : views(root, TextView.class)) if (text.contentEquals(view.getText())) return view;
        return null;
    }

    /** The home screen, with the catalog shown. */
    private AppActivity home() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // Besides the catalog view, waits until three titles stored in Realm have categories.
        StandIn.await("the catalog", () -> activity.getCurrentFragment() instanceof KSKioskFragment
                && ((KSKioskFragment) activity.getCurrentFragment()).getCurrentFragment() instanceof KSKioskCatalogFragment
                && ((KSKioskCatalogFragment) ((KSKioskFragment) activity.getCurrentFragment()).getCurrentFragment()).getView() != null
                && Utils.getRealmInstance().where(KCTitle.class).isNotEmpty("categories").findAll().size() == 3);
        return activity;
    }

    /**
     * Prefix for catalog deep links, followed by a title/ or issue/ path and a mid.
     */
    private static final String LINK = "kiosk+com.tallelia.parismatch.mag://catalog/";

    /**
     * The home screen, then the pages of these titles, so that the app knows their issues: a search
     * result of a paid issue the app does not know fails, its price being out of reach without a store.
     */
    private void browse(String... titles) {
        home();
        for (String title : titles) {
            // Title and version mids are built from the same short name. For example, weekly gives
            // title-weekly and version-weekly.
            controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "title/title-" + title)));
            // At least two issues of that title's version must be stored before the next title is
            // opened.
            StandIn.await("the issues of " + title, () -> Utils.getRealmInstance().where(KCIssue.class)
                    .equalTo("parentVersion.mid", "version-" + title).findAll().size() >= 2);
        }
    }

    private KSSearchFragment search(String... titles) {
        browse(titles);
        activity.mSearchButton.performClick();
        StandIn.await("the search", () -> activity.getCurrentFragment() instanceof KSSearchFragment
                && ((KSSearchFragment) activity.getCurrentFragment()).getView() != null);
        return (KSSearchFragment) activity.getCurrentFragment();
    }

    /** The articles page, after a search of that text. */
    private SearchArticlesView searchArticles(KSSearchFragment search, String text) {
        // In these tests, pager page 1 is the articles page and page 0 is the titles page.
        search.viewPager.setCurrentItem(1);
        SearchArticlesView articles = (SearchArticlesView) search.searchPagerAdapter.getSearchView(1);
        search.searchEditText.setText(text);
        // Calling onEditorAction with IME_ACTION_SEARCH submits the query the way the keyboard's
        // search key does.
        search.searchEditText.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The wait does not look for one particular answer: results (1) and no results (2), as the
        // tests assert, both end it.
        StandIn.await("the answer to " + text, () -> articles.currentView != 4);
        return articles;
    }

    private static List<String> titles(SearchArticlesView articles) {
        List<String> titles = new ArrayList<>();
        // Formats each result as "main title: article title", the form the assertions compare
        // against.
        for (SearchResult result : articles.adapter.data) titles.add(result.getMainTitle() + ": " + result.getTitle());
        return titles;
    }

    // Search

    @Test
    public void toolbarSearchFindsTitlesHereAndArticlesOnTheServer() {
        KSSearchFragment search = search("weekly");
        SearchTitlesView titles = (SearchTitlesView) search.searchPagerAdapter.getSearchView(0);
        // Before any text is typed, the titles page has three items.
        assertEquals(3, titles.adapter.getItemCount());
        // The text filters at once, with no wait: "month" leaves one title.
        search.searchEditText.setText("month");
        assertEquals(1, titles.adapter.getItemCount());
        search.searchEditText.setText("daily");
        // No title matches "daily", and the titles page's views[2] is expected to become visible.
        assertEquals(View.VISIBLE, titles.views[2].getVisibility());

        SearchArticlesView articles = searchArticles(search, "bridge");
        assertEquals(1, articles.currentView);
        assertEquals(List.of("The Weekly: The vote on the river bridge"), titles(articles));

        // Back to the title, with the search forgotten.
        activity.onBackPressed();
        StandIn.await("the title", () -> activity.getCurrentFragment() instanceof KSTitlePagerFragment);
        assertEquals("", SearchManager.getInstance().getSearchText());
    }

    @Test
    public void catalogSearchButtonFiltersTheTitlesAndOpensOne() {
        home();
        KSKioskCatalogFragment catalog = (KSKioskCatalogFragment) ((KSKioskFragment) activity.getCurrentFragment()).getCurrentFragment();
        catalog.getView().findViewById(R.id.floatingButton).performClick();
        // The title search is found using its class name as the fragment tag.
        StandIn.await("the title search", () -> activity.getSupportFragmentManager().findFragmentByTag(SearchFragment.class.getName()) != null);
        SearchFragment search = (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag(SearchFragment.class.getName());
        RecyclerView list = search.getView().findViewById(R.id.recyclerView);
        ((TextView) search.getView().findViewById(R.id.editText)).setText("QUAR");
        // Waits for both the adapter count and the laid-out child, so the click below has a row to
        // land on.
        StandIn.await("the one title", () -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        StandIn.await("the title's pager", () -> activity.getCurrentFragment() instanceof KSTitlePagerFragment);
    }

    @Test
    public void aSearchWithoutResultsShowsTheServersSuggestionsThatSearchAgain() {
        KSSearchFragment search = search("weekly");
        SearchArticlesView articles = searchArticles(search, "brige");
        // A misspelled query gives no results (2) and shows one suggestion.
        assertEquals(2, articles.currentView);
        assertEquals(View.VISIBLE, articles.mSuggestionsView.getVisibility());
        assertEquals(1, articles.suggestionsLayout.getChildCount());

        // Clicking the suggestion writes it into the search field straight away and runs the
        // search again.
        articles.suggestionsLayout.getChildAt(0).performClick();
        assertEquals("bridge", search.searchEditText.getText());
        StandIn.await("the results", () -> articles.currentView == 1);
        assertEquals(List.of("The Weekly: The vote on the river bridge"), titles(articles));
    }

    @Test
    public void articlesComeByPagesAsTheListScrollsToItsEnd() {
        // All three titles are browsed so that results from each of them can load.
        KSSearchFragment search = search("weekly", "monthly", "quarterly");
        SearchArticlesView articles = searchArticles(search, "the");
        assertEquals(1, articles.currentView);
        // The first page holds ten results.
        assertEquals(10, articles.adapter.data.size());
        // Scrolling to the last item loads the next page. With eleven results in all, page 2 adds
        // one and hasNextPage turns false.
        articles.recyclerView.scrollToPosition(articles.adapter.getItemCount() - 1);
        StandIn.await("the second page", () -> articles.adapter.data.size() == 11);
        assertEquals(2, articles.page);
        assertFalse(articles.hasNextPage);
    }

    /** Ticks the row of the filters screen that the articles page opens, and comes back. */
    private void filter(SearchArticlesView articles, String row) {
        articles.findViewById(R.id.floatingButton).performClick();
        StandIn.await("the filters", () -> activity.getCurrentFragment() instanceof ArticlesFiltersFragment
                && ((ArticlesFiltersFragment) activity.getCurrentFragment()).getView() != null);
        ArticlesFiltersFragment filters = (ArticlesFiltersFragment) activity.getCurrentFragment();
        for (int i = 0; i < filters.adapter.items.size(); i++) {
            Item item = filters.adapter.items.get(i);
            // Rows of type 2 carry their label in text, and the others carry it as a string
            // resource in textId. The matching row is scrolled into view so it is laid out.
            if (row.equals(item.type == 2 ? item.text : activity.getString(item.textId))) filters.recyclerView.scrollToPosition(i);
        }
        StandIn.await("the row " + row, () -> withText(filters.getView(), row) != null);
        ((View) withText(filters.getView(), row).getParent()).performClick();
        activity.onBackPressed();
        StandIn.await("the search again", () -> activity.getCurrentFragment() instanceof KSSearchFragment);
    }

    @Test
    public void filtersKeepTheArticlesOfOneTitleAndOfThePastMonth() {
        KSSearchFragment search = search("monthly");
        // The articles page is made current first, so that its filters button can be reached.
        search.viewPager.setCurrentItem(1);
        SearchArticlesView articles = (SearchArticlesView) search.searchPagerAdapter.getSearchView(1);
        filter(articles, "The Monthly");
        searchArticles(search, "the");
        // Only The Monthly's four articles remain, in the order the server returns them.
        assertEquals(List.of("The Monthly: The Monthly April", "The Monthly: The Monthly March",
                "The Monthly: The theatre season opens", "The Monthly: Behind the curtain"), titles(articles));

        // The issues are all older than a month.
        filter(articles, "Past month");
        searchArticles(search, "the");
        // The past-month filter leaves no results (2).
        assertEquals(2, articles.currentView);
    }

    // Buying

    private KSKioskIssueFragment issue(String mid) {
        browse("weekly");
        // Once the title's rights are compiled (a new issue starts with a right).
        StandIn.await("the paid issue's right", StandIn::paidIssueHasNoRight);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "issue/" + mid)));
        // Also waits for contentView, since the tests read it right away.
        StandIn.await("the issue's page", () -> activity.getCurrentFragment() instanceof KSKioskIssueFragment
                && ((KSKioskIssueFragment) activity.getCurrentFragment()).contentView != null);
        return (KSKioskIssueFragment) activity.getCurrentFragment();
    }

    @Test
    public void aPaidIssueTheStoreDoesNotPriceOffersItsPreviewNoTermsAndAsksToSignIn() {
        KSKioskIssueFragment page = issue("issue-weekly-2");
        // With no store price, there is no action button and no terms view.
        assertEquals(View.GONE, page.contentView.actionButton.getVisibility());
        assertNull(page.contentView.termsDetailView);

        // The preview needs no right.
        KSKioskIssuePreviewAndSummaryView buttons = views(page.getView(), KSKioskIssuePreviewAndSummaryView.class).get(0);
        buttons.previewButton.performClick();
        // The preview's default release reaching AVAILABLE shows that the preview was fetched.
        StandIn.await("the preview", () -> {
            KCIssueRelease release = KCIssue.getDefaultRelease(activity.getKCContext(), buttons.previewIssue);
            return release != null && KCIssueRelease.getStatus(release) == KCIssueRelease.Status.AVAILABLE;
        });

        // Tapping the cover of an issue with no right brings up an AlertDialog asking the reader
        // to sign in.
        page.contentView.coverView.performClick();
        StandIn.await("the message", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sign in to download this issue.") != null);
    }

    @Test
    public void purchasesOfAnIssueOrATermThatTheStoreCannotMakeEndWithTheFailureMessageAndEvent() {
        browse("weekly");
        List<KSEvent.Event> seen = new ArrayList<>();
        // Subscribes before any purchase starts and records each event's kind in seen.
        events = activity.getKSEvents().subscribe(event -> seen.add(event.event));
        // The Google-account device id setting is switched on before the purchases below.
        activity.getKCContext().getSettings().setIsGoogleAccountDeviceId(true);
        StandIn.await("the terms", () -> Utils.getRealmInstance().where(KCTerm.class).equalTo("mid", "term-weekly-month").findFirst() != null);

        KCIssue.purchase(activity.getKCContext(), Utils.getRealmInstance().where(KCIssue.class).equalTo("mid", "issue-weekly-2").findFirst(), RequestContext.none());
        StandIn.await("the issue's failure", () -> seen.contains(KSEvent.Event.CORE_FAIL_PURCHASE_ISSUE));
        // The store priced nothing: the product is unknown.
        assertEquals("The item to buy was not found.", ShadowToast.getTextOfLatestToast());
        // Reset so that the toast read next comes from the term purchase, not the issue purchase.
        ShadowToast.reset();

        KSActionsUtils.purchaseTerm(activity.getKCContext(), Utils.getRealmInstance().where(KCTerm.class).equalTo("mid", "term-weekly-month").findFirst());
        // The wait also ends on a cancel, so a cancel fails the assertions below instead of
        // running until the wait gives up.
        StandIn.await("the term's failure", () -> seen.contains(KSEvent.Event.CORE_FAIL_PURCHASE_TERM) || seen.contains(KSEvent.Event.CORE_CANCEL_PURCHASE_TERM));
        assertTrue(seen.contains(KSEvent.Event.CORE_FAIL_PURCHASE_TERM));
        assertEquals("The item to buy was not found.", ShadowToast.getTextOfLatestToast());
        assertFalse(seen.contains(KSEvent.Event.CORE_CANCEL_PURCHASE_TERM));
    }

    @Test
    public void restoringFromTheLoginScreenLinksTheGoogleAccountAndFindsNoStore() {
        home();
        MenuBuilder menu = (MenuBuilder) ((NavigationView) activity.findViewById(R.id.nav_view_left)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Opens the login entry of the left navigation menu, found by its localized title.
            if (activity.getString(R.string.home_menu_login).contentEquals(menu.getItem(i).getTitle())) menu.performItemAction(menu.getItem(i), 0);
        }
        String restore = activity.getString(R.string.ks_purchases_restore);
        StandIn.await("the restore button", () -> withText(activity.getWindow().getDecorView(), restore) != null);
        // The accounts permission is granted before the restore button is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        withText(activity.getWindow().getDecorView(), restore).performClick();
        StandIn.await("the account picker", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The account picker is answered with RESULT_OK and an account name under
        // AccountManager.KEY_ACCOUNT_NAME, the extra an account picker returns.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "reader@example.com"));
        StandIn.await("the message", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(withText(message.getWindow().getDecorView(), "Your purchases are linked to the account reader@example.com.") != null);
        // Linking the account also turns on the Google-account device id setting.
        assertTrue(activity.getKCContext().getSettings().isGoogleAccountDeviceId());

        // Then the restore itself: without a store there is nothing to restore, and nothing more is said.
        message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await("the message to close", () -> !message.isShowing());
        assertNull(ShadowToast.getLatestToast());
    }
}
