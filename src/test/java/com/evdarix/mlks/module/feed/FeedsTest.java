/*
 * Robolectric UI tests that drive the home activity through its feeds tab and its news deep links,
 * then read what the screen and the Realm database hold. Each test starts from a deleted database,
 * builds the activity through home(), and uses StandIn.await for every asynchronous step instead
 * of asserting at once. The helpers find views by walking the hierarchy. feeds() taps the bottom
 * item and waits for two tabs, and rows() and row() collect the laid-out rows of one feed
 * position. shownArticle() finds the visible article fragment whose loaded HTML contains a given
 * text. Every activity home() builds is kept in launched, so tearDown can destroy it and reset the
 * feed pager's companion state.
 */
package com.evdarix.mlks.module.feed;

import static com.evdarix.StandIn.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.evdarix.StandIn;
import com.evdarix.app.AppActivity;
import com.evdarix.lib.mlkc.model.feed.KCFeedArticle;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.mlks.R;
import com.evdarix.mlks.module.feed.article.ArticleFragment;
import com.evdarix.mlks.module.feed.article.KSArticlePagerFragment;
import com.evdarix.mlks.module.feed.articleLoader.ArticleLoaderFragment;
import com.evdarix.mlks.module.kiosk.KSKioskFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The feeds from the bottom item and the news deep links, against the stand-in server's RSS
 * ("News") and Atom ("Blog") feeds.
 */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so that a feed's rows are all laid out at once.
@Config(qualifiers = "h1500dp")
public class FeedsTest {

    /**
     * Base of the feed files' URLs. The tests expect an article's raw content URL, and its share
     * text, to be this base plus the file name and a fragment such as #0.
     */
    private static final String FEEDS = "https://static.publisher.example/feeds/";
    /**
     * Scheme and path of a news deep link. An article's mid is appended to it, and an unknown mid
     * leads to the loader's not-found message.
     */
    private static final String DEEP_LINK = "kiosk+com.tallelia.parismatch.mag://news/article/";

    /**
     * Filled by home(), so that tearDown can wind down every activity a test built, even if home()
     * ran more than once.
     */
    private final List<ActivityController<AppActivity>> launched = new ArrayList<>();
    /**
     * Set by the latest home() call. Every helper below reads it, so home() must run before any of
     * them.
     */
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        // Deleting the Realm file gives each test an empty database, so whatever article() finds
        // was stored by this test's own loading.
        Realm.deleteRealm(Utils.getRealmConfiguration());
    }

    @After
    public void tearDown() {
        // Each controller goes through pause, stop and destroy, the order a finishing activity
        // follows.
        for (ActivityController<AppActivity> controller : launched) controller.pause().stop().destroy();
        // These companion values are static and outlive the destroyed activity. They are put back
        // to the first feed (position 0) and an empty scroll map before the next test.
        KSFeedPagerFragment.Companion.setCURRENT_FEED_POSITION(0);
        FeedPagerAdapter.Companion.getMapScrollPosition().clear();
    }

    /** The home screen, past the first start's tutorial. */
    private ActivityController<AppActivity> home() {
        // setup() runs create, start and resume and makes the activity visible, so its views can
        // be looked up straight away.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        launched.add(controller);
        activity = controller.get();
        // The tutorial is skipped only after the kiosk fragment has become current.
        StandIn.await("the kiosk", () -> activity.getCurrentFragment() instanceof KSKioskFragment);
        StandIn.skipTutorial(activity);
        return controller;
    }

    /**
     * Compares with contentEquals because a menu title is a CharSequence. Returns the first item
     * whose title matches, or null when none does.
     */
    private static MenuItem item(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) return menu.getItem(i);
        }
        return null;
    }

    private TabLayout feeds() {
        // performItemAction selects the Feeds item as a tap would, passing no flags (0).
        Menu bottom = ((BottomNavigationView) activity.findViewById(R.id.home_bottom_navigation_menu)).getMenu();
        ((MenuBuilder) bottom).performItemAction(item(bottom, "Feeds"), 0);
        StandIn.await("the feeds", () -> activity.getCurrentFragment() instanceof KSFeedPagerFragment);
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        // One tab is expected per served feed (News and Blog). Visibility is awaited as well,
        // because the tabs can exist before the layout is shown.
        StandIn.await("a tab per feed", () -> tabs.getTabCount() == 2 && tabs.getVisibility() == View.VISIBLE);
        return tabs;
    }

    /** The rows shown on a feed's page, by their title. */
    private List<View> rows(int feedPosition) {
        List<View> rows = new ArrayList<>();
        // The view pager can hold the lists of several feeds at once, so a list is kept only if
        // its feed position matches. Its children are the rows currently laid out, and the tall
        // screen lets all of them be laid out.
        for (CustomRecyclerView list : views(activity.findViewById(R.id.viewpager), CustomRecyclerView.class)) {
            if (list.getFeedPosition() != feedPosition) continue;
            for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * Compares each row's R.id.title text. It returns null while the row is not yet laid out,
     * which lets it serve as an await condition.
     */
    private View row(int feedPosition, String title) {
        for (View row : rows(feedPosition)) {
            if (title.contentEquals(((TextView) row.findViewById(R.id.title)).getText())) return row;
        }
        return null;
    }

    private static KCFeedArticle article(String title) {
        // Queries Realm by exact title on each call. findFirst gives null until the feed has been
        // stored.
        return Utils.getRealmInstance().where(KCFeedArticle.class).equalTo("title", title).findFirst();
    }

    private static String page(ArticleFragment fragment) {
        // Reads the HTML last passed to the WebView's loadDataWithBaseURL from its Robolectric
        // shadow. An empty string stands in for no view, no WebView or nothing loaded yet, so
        // callers can call contains() with no null check.
        WebView webView = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.screen_article_fragment_webview);
        return webView == null || shadowOf(webView).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    private ArticleFragment shownArticle(String title) {
        Fragment current = (Fragment) activity.getCurrentFragment();
        List<Fragment> candidates = new ArrayList<>();
        candidates.add(current);
        // The current fragment is either one article or a pager of articles. For a pager, its
        // child fragments are searched too.
        if (current instanceof KSArticlePagerFragment) candidates.addAll(current.getChildFragmentManager().getFragments());
        for (Fragment fragment : candidates) {
            // isMenuVisible singles out the page the pager shows, since pages next to it may have
            // loaded their HTML already. The text check ties the fragment to the expected article.
            if (fragment instanceof ArticleFragment && fragment.isMenuVisible() && page((ArticleFragment) fragment).contains(title)) {
                return (ArticleFragment) fragment;
            }
        }
        return null;
    }

    private Intent started(String action) {
        // A one-element array lets the lambda record the intent, because captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        StandIn.await("an activity started", () -> {
            // Drains every start queued on the application's shadow and keeps the last one whose
            // action matches, so unrelated earlier starts cannot hide it.
            for (Intent next; (next = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
                if (action.equals(next.getAction())) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void feedsFromTheBottomItemShowTheirArticlesOpenOneWithTheFeedCssAndShareIt() {
        home();
        TabLayout tabs = feeds();
        assertEquals("News", tabs.getTabAt(0).getText().toString());
        assertEquals("Blog", tabs.getTabAt(1).getText().toString());
        // Three laid-out rows on the first page show that the news feed has loaded.
        StandIn.await("the news", () -> rows(0).size() == 3);
        // Switching to Blog and back checks that both feeds render, and leaves the News page
        // current for the click below.
        tabs.getTabAt(1).view.performClick();
        StandIn.await("the blog", () -> row(1, "Making the bridge issue") != null && row(1, "Behind the paywall") != null);
        tabs.getTabAt(0).view.performClick();

        row(0, "The Weekly No. 3 is out").performClick();
        StandIn.await("the article", () -> shownArticle("The Weekly No. 3 is out") != null);
        String page = page(shownArticle("The Weekly No. 3 is out"));
        // The feed's CSS rule must be in the loaded HTML together with the item's text.
        assertTrue(page.contains("#ml-subscription-block {"));
        assertTrue(page.contains("The bridge, spring books and a supplement."));

        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The share action is looked up by an empty title. The wait ends once the toolbar menu has
        // an item with that title.
        StandIn.await("the share button", () -> item(menu, "") != null);
        ((MenuBuilder) menu).performItemAction(item(menu, ""), 0);
        // Sharing goes through a chooser, and the ACTION_SEND intent travels inside it as
        // EXTRA_INTENT.
        Intent share = started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is the title, one space, then the article's raw content URL.
        assertEquals("The Weekly No. 3 is out " + FEEDS + "news.rss#0", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anRssItemAndAnAtomEntryGiveTheFieldsTheRowsShow() {
        // Truncated to whole seconds, so the value still matches after it is written as an ISO
        // string and parsed back.
        Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        // Rewrites the date of the news feed's item at index 1 before any activity starts. That
        // item, Subscribers' letter, is therefore expected to read Today.
        StandIn.server.data.catalog.getAsJsonObject("feeds").getAsJsonObject("news").getAsJsonArray("items").get(1).getAsJsonObject().addProperty("date", now.toString());
        home();
        TabLayout tabs = feeds();
        StandIn.await("the news", () -> row(0, "The Weekly No. 3 is out") != null && row(0, "Subscribers' letter") != null);
        View rss = row(0, "The Weekly No. 3 is out");
        // The expected text formats the instant as HH:mm in the JVM's default zone. The row's text
        // is the author, a comma, then the date phrase.
        assertEquals("The editors, April 24, 2025 at " + new SimpleDateFormat("HH:mm").format(Date.from(Instant.parse("2025-04-24T07:00:00Z"))), ((TextView) rss.findViewById(R.id.date)).getText().toString());
        // An item dated today shows Today in place of the full date.
        assertEquals("Sam Letters, Today at " + new SimpleDateFormat("HH:mm").format(Date.from(now)), ((TextView) row(0, "Subscribers' letter").findViewById(R.id.date)).getText().toString());
        assertEquals(View.VISIBLE, rss.findViewById(R.id.picture).getVisibility());
        // The first news item has a picture and no banner, while the second shows a banner.
        assertEquals(View.GONE, rss.findViewById(R.id.banner).getVisibility());
        assertEquals(View.VISIBLE, row(0, "Subscribers' letter").findViewById(R.id.banner).getVisibility());
        KCFeedArticle item = article("The Weekly No. 3 is out");
        assertEquals(Date.from(Instant.parse("2025-04-24T07:00:00Z")), item.getPublicationDate());
        // The item's raw content URL is the feed file's URL with a fragment, and its content keeps
        // the HTML markup.
        assertEquals(FEEDS + "news.rss#0", item.getRawContentUrl());
        assertEquals("<p>The bridge, spring books and a supplement.</p>", item.getContent());

        tabs.getTabAt(1).view.performClick();
        StandIn.await("the blog", () -> row(1, "Making the bridge issue") != null && row(1, "Behind the paywall") != null);
        View atom = row(1, "Making the bridge issue");
        // Only the start of the Atom entry's date text is compared, so the time is left unchecked.
        assertTrue(((TextView) atom.findViewById(R.id.date)).getText().toString().startsWith("Ada Page, April 25, 2025"));
        // The Atom entry's summary fills description2.
        assertEquals("How the No. 3 was made.", ((TextView) atom.findViewById(R.id.description2)).getText().toString());
        assertEquals(View.VISIBLE, atom.findViewById(R.id.picture).getVisibility());
        assertEquals(View.GONE, atom.findViewById(R.id.banner).getVisibility());
        assertEquals(View.VISIBLE, row(1, "Behind the paywall").findViewById(R.id.banner).getVisibility());
        KCFeedArticle entry = article("Making the bridge issue");
        assertEquals(Date.from(Instant.parse("2025-04-25T06:15:00Z")), entry.getPublicationDate());
        assertEquals(FEEDS + "blog.atom#0", entry.getRawContentUrl());
        assertEquals("<p>Three weeks on the river bridge.</p>", entry.getContent());
    }

    @Test
    public void theNewsDeepLinkOpensAKnownArticle() {
        ActivityController<AppActivity> controller = home();
        // The link needs the article's mid, which exists only once the blog has been stored, so
        // the test waits for the article in Realm first.
        StandIn.await("the articles", () -> article("Making the bridge issue") != null);
        // newIntent hands the link to the activity that is already running.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(DEEP_LINK + article("Making the bridge issue").getMid())));
        // The article is matched by its body text, not by its title.
        StandIn.await("the article", () -> shownArticle("Three weeks on the river bridge.") != null);
    }

    @Test
    public void theNewsDeepLinkShowsAnUnknownArticleAsNotFoundWithoutRetry() {
        ActivityController<AppActivity> controller = home();
        // Nothing is waited for before the link is sent, and its mid matches no article.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(DEEP_LINK + "no-such-article")));
        StandIn.await("the loader", () -> activity.getCurrentFragment() instanceof ArticleLoaderFragment);
        TextView message = activity.findViewById(R.id.article_loading_error_message_text_view);
        StandIn.await("the message", () -> message.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.article_loading_error_not_found_message), message.getText().toString());
        // A not-found result hides both the retry button and the progress bar.
        assertEquals(View.GONE, activity.findViewById(R.id.article_loading_error_message_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.article_loading_progress_bar).getVisibility());
    }
}
