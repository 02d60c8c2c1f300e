package com.evdarix.reader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarix.StandIn;
import com.evdarix.app.AppActivity;
import com.evdarix.lib.mlkc.context.RequestContext;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.mlks.utils.KSActionsUtils;
import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.OneReaderActivity;
import com.evdarix.onereader.feature.article.ArticleReaderFragment;

import java.util.concurrent.atomic.AtomicReference;

import app.summary.SummaryFragment;
import span.HighlightSpan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The reader's summary and the search in the issue, from the reader's toolbar, against the
 * stand-in's light_search.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderSummaryTest {

    private ActivityController<AppActivity> kiosk;
    private ActivityController<OneReaderActivity> reader;

    @Before
    public void setUp() throws Exception {
        StandIn.firstStart();
    }

    @After
    public void tearDown() {
        if (reader != null) reader.pause().stop().destroy();
        if (kiosk != null) kiosk.pause().stop().destroy();
    }

    private static KCIssue issue() {
        return Utils.getRealmInstance().where(KCIssue.class).equalTo("mid", "issue-weekly-1").findFirst();
    }

    /** The free issue, reached from its title's deep link: downloaded, then read; the reader the kiosk starts. */
    static ActivityController<OneReaderActivity> openReader(ActivityController<AppActivity> kiosk) {
        AppActivity activity = kiosk.get();
        StandIn.await("the catalog", () -> {
            KCTitle title = Utils.getRealmInstance().where(KCTitle.class).equalTo("mid", "title-weekly").findFirst();
            return title != null && !title.getCategories().isEmpty();
        });
        kiosk.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("kiosk+com.tallelia.parismatch.mag://catalog/title/title-weekly")));
        StandIn.await("the title's issues", () -> issue() != null && KCIssue.getReleaseWithFormat(issue(), "x-ml-pdf") != null);
        KCIssueRelease release = KCIssue.getReleaseWithFormat(issue(), "x-ml-pdf");
        KSActionsUtils.requestIssueContent(activity, issue(), RequestContext.none());
        StandIn.await("the install", () -> KCIssueRelease.getStatus(release) == KCIssueRelease.Status.AVAILABLE);
        KSActionsUtils.requestIssueContent(activity, issue(), RequestContext.none());
        AtomicReference<Intent> started = new AtomicReference<>();
        StandIn.await("the reader", () -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(OneReaderActivity.class.getName())) started.set(next);
            return started.get() != null;
        });
        return Robolectric.buildActivity(OneReaderActivity.class, started.get()).setup();
    }

    private SummaryFragment openSummary() {
        kiosk = Robolectric.buildActivity(AppActivity.class).setup();
        reader = openReader(kiosk);
        StandIn.await("the pages", () -> reader.get().findViewById(R.id.summary_button) != null);
        reader.get().findViewById(R.id.summary_button).performClick();
        StandIn.await("the summary", () -> summary() != null && summary().getView() != null);
        return summary();
    }

    private SummaryFragment summary() {
        Fragment fragment = reader.get().getSupportFragmentManager().findFragmentByTag(SummaryFragment.class.getName());
        return fragment instanceof SummaryFragment && fragment.isAdded() ? (SummaryFragment) fragment : null;
    }

    private ArticleReaderFragment article() {
        return (ArticleReaderFragment) reader.get().getSupportFragmentManager().findFragmentByTag(ArticleReaderFragment.class.getName());
    }

    private static RecyclerView list(SummaryFragment summary, int id) {
        return summary.getView().findViewById(id);
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.article_title)).getText().toString();
    }

    private static void search(SummaryFragment summary, String text) {
        EditText input = summary.getView().findViewById(R.id.search_view_input);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void summaryShowsRubricsAndArticlesAndATapOpensTheArticle() {
        SummaryFragment summary = openSummary();
        RecyclerView rubrics = list(summary, R.id.rubricsRecycler), articles = list(summary, R.id.articlesRecycler);
        StandIn.await("the rubrics and articles", () -> rubrics.getAdapter().getItemCount() == 3 && articles.getAdapter().getItemCount() == 2
                && row(articles, 0) != null);
        assertEquals("Spring in the city", title(articles, 0));
        assertEquals(View.VISIBLE, row(articles, 0).findViewById(R.id.article_image).getVisibility());

        row(rubrics, 2).performClick();
        StandIn.await("the Culture articles", () -> articles.getAdapter().getItemCount() == 1 && row(articles, 0) != null);
        assertEquals("A new stage", title(articles, 0));

        row(articles, 0).performClick();
        StandIn.await("the article", () -> summary() == null && article() != null && article().getViewModel() != null
                && article().getViewModel().getCurrentArticle() != null);
        assertEquals("A new stage", article().getViewModel().getCurrentArticle().getTitle());
    }

    @Test
    public void searchShowsTheHighlightedResults() {
        SummaryFragment summary = openSummary();
        summary.getView().findViewById(R.id.search_button).performClick();
        search(summary, "city");
        RecyclerView articles = list(summary, R.id.articlesRecycler);
        StandIn.await("the results", () -> row(articles, 0) != null && row(articles, 0).findViewById(R.id.counter) != null && row(articles, 1) != null);
        assertEquals("1 result", ((TextView) row(articles, 0).findViewById(R.id.counter)).getText().toString());
        // The header and the one article that the result names, not the issue's other article.
        assertEquals(2, articles.getAdapter().getItemCount());
        // The title and the abstract that hold the text, highlighted.
        for (int id : new int[] {R.id.article_title, R.id.article_subtitle}) {
            Spanned text = (Spanned) ((TextView) row(articles, 1).findViewById(id)).getText();
            assertEquals("city", text.getSpans(0, text.length(), HighlightSpan.class)[0].getText());
        }
    }

    @Test
    public void searchWithoutResultsShowsTheEmptyState() {
        SummaryFragment summary = openSummary();
        summary.getView().findViewById(R.id.search_button).performClick();
        search(summary, "opera");
        TextView message = summary.getView().findViewById(R.id.search_empty_title);
        StandIn.await("the empty state", () -> "No result for \"opera\"".contentEquals(message.getText()));
        assertEquals(View.GONE, summary.getView().findViewById(R.id.search_empty_retry).getVisibility());
        assertEquals(View.GONE, list(summary, R.id.articlesRecycler).getVisibility());
    }

    @Test
    public void searchWhenTheServerFailsOffersARetry() {
        SummaryFragment summary = openSummary();
        summary.getView().findViewById(R.id.search_button).performClick();
        String port = System.getProperty("https.proxyPort");
        View retry = summary.getView().findViewById(R.id.search_empty_retry);
        try {
            // The server cannot be reached.
            System.setProperty("https.proxyPort", "1");
            search(summary, "spring");
            StandIn.await("the error", () -> retry.getVisibility() == View.VISIBLE);
            assertEquals("No internet connection", ((TextView) summary.getView().findViewById(R.id.search_empty_title)).getText().toString());
        } finally {
            System.setProperty("https.proxyPort", port);
        }
        retry.performClick();
        RecyclerView articles = list(summary, R.id.articlesRecycler);
        StandIn.await("the results", () -> articles.getVisibility() == View.VISIBLE && articles.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, summary.getView().findViewById(R.id.searchEmptyView).getVisibility());
    }
}
