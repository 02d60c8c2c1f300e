/*
 * Drives the reader's article screens under Robolectric, starting from the kiosk activity: the
 * summary, the article pager with native or web articles, personalize, share, the listen service
 * and the slideshow. Each test runs StandIn.firstStart(), builds the kiosk, opens the reader
 * through ReaderSummaryTest.openReader and then polls with StandIn.await. The polled conditions
 * are fragments found by class-name tags and recycler rows that have been bound. Activities the
 * reader starts are rebuilt from the intents Robolectric records and kept in others. tearDown
 * destroys the speech service, resets the shared listen state and closes the others, then the
 * reader and then the kiosk.
 */
package com.evdarix.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarix.StandIn;
import com.evdarix.app.AppActivity;
import com.evdarix.onereader.R;
import com.evdarix.onereader.data.article.TextToPlayState;
import com.evdarix.onereader.data.product.Box;
import com.evdarix.onereader.data.product.SlideShowBox;
import com.evdarix.onereader.data.session.ReaderSessionBinder;
import com.evdarix.onereader.databinding.OrArticlesPersonalizeButtonsBinding;
import com.evdarix.onereader.feature.OneReaderActivity;
import com.evdarix.onereader.feature.OneReaderArticlesActivity;
import com.evdarix.onereader.feature.article.ArticleReaderFragment;
import com.evdarix.onereader.feature.article.BaseArticleFragment;
import com.evdarix.onereader.feature.image.SlideShowActivity;
import com.evdarix.onereader.feature.tts.TTSForegroundService;
import com.evdarix.onereader.feature.zoom.view.ZoomView;

import java.util.ArrayList;
import java.util.List;

import app.summary.SummaryFragment;
import kotlin.Unit;
import reader.ReaderFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The reader's articles, from the summary: the article pager with the native article or its
 * web version, personalize, share, listen, images and the slideshow.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderArticlesTest {

    /**
     * Ids of the first and second articles, compared with the view model's current article.
     */
    private static final String SPRING = "6f1c2a80-1b4e-4c35-9a51-3d2f7a0e0a01", STAGE = "6f1c2a80-1b4e-4c35-9a51-3d2f7a0e0a02";

    private ActivityController<AppActivity> kiosk;
    private ActivityController<OneReaderActivity> reader;
    /**
     * Activities built from the reader's recorded intents; tearDown closes them before the reader
     * that started them.
     */
    private final List<ActivityController<?>> others = new ArrayList<>();
    /**
     * Set only by the listen test and nulled once destroyed, so tearDown does not destroy it
     * twice.
     */
    private ServiceController<TTSForegroundService> speech;

    @Before
    public void setUp() throws Exception {
        StandIn.firstStart();
    }

    @After
    public void tearDown() {
        if (speech != null) speech.destroy();
        // The listen state lives in the service's companion and outlives the test, so it is put
        // back to STOPPED.
        TTSForegroundService.Companion.getState().setValue(TextToPlayState.STOPPED);
        for (ActivityController<?> controller : others) controller.pause().stop().destroy();
        if (reader != null) reader.pause().stop().destroy();
        if (kiosk != null) kiosk.pause().stop().destroy();
    }

    private SummaryFragment summary() {
        Fragment fragment = reader.get().getSupportFragmentManager().findFragmentByTag(SummaryFragment.class.getName());
        // Null until the fragment is added and has a view, so awaits can poll on it.
        return fragment instanceof SummaryFragment && fragment.isAdded() && fragment.getView() != null ? (SummaryFragment) fragment : null;
    }

    private static View row(RecyclerView list, int position) {
        // Null when the list is null or the position has no bound view holder yet; awaits poll
        // until the row exists.
        RecyclerView.ViewHolder holder = list == null ? null : list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The reader's summary. */
    private SummaryFragment openSummary() {
        kiosk = Robolectric.buildActivity(AppActivity.class).setup();
        reader = ReaderSummaryTest.openReader(kiosk);
        // The summary button appears only once the pages are shown.
        StandIn.await("the pages", () -> reader.get().findViewById(R.id.summary_button) != null);
        reader.get().findViewById(R.id.summary_button).performClick();
        // The first row must be bound before a test can click it.
        StandIn.await("the summary", () -> summary() != null && row(summary().getView().findViewById(R.id.articlesRecycler), 0) != null);
        return summary();
    }

    /** A tap on the first article of the summary: the article pager on it. */
    private ArticleReaderFragment openFirstArticle() {
        row(openSummary().getView().findViewById(R.id.articlesRecycler), 0).performClick();
        // The pager's first row is itself a RecyclerView holding the article's items.
        StandIn.await("the article pager", () -> articles() != null && row(articles().getArticlesRecycler(), 0) != null);
        return articles();
    }

    private ArticleReaderFragment articles() {
        Fragment fragment = reader.get().getSupportFragmentManager().findFragmentByTag(ArticleReaderFragment.class.getName());
        // Null once the pager's view is gone, which the back-press test waits for.
        return fragment instanceof ArticleReaderFragment && fragment.getView() != null ? (ArticleReaderFragment) fragment : null;
    }

    private static String current(BaseArticleFragment fragment) {
        // Null while no article is current.
        return fragment.getViewModel().getCurrentArticle() == null ? null : fragment.getViewModel().getCurrentArticle().getId();
    }

    private static View withText(View root, String text) {
        // Depth first, returning the first match; buttons are TextViews, so a Button's label is
        // found too.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theSummaryOpensTheNativeArticleWhichSharesAndShowsItsImages() {
        ArticleReaderFragment fragment = openFirstArticle();
        assertEquals(SPRING, current(fragment));
        RecyclerView article = (RecyclerView) row(fragment.getArticlesRecycler(), 0);
        // Row 2 is the image item; waiting for it means the rows above it are bound as well.
        StandIn.await("the article's items", () -> row(article, 2) != null);
        assertEquals("Spring in the city", ((TextView) withText(row(article, 0), "Spring in the city")).getText().toString());
        // Header, drop cap text, image, intertitle, paragraph, quote, section, note, next article, space.
        assertEquals(10, article.getAdapter().getItemCount());
        // The caption joins the image's caption and its credit.
        assertEquals("The north park - Staff", ((TextView) row(article, 2).findViewById(R.id.caption_text)).getText().toString());

        // Tapping the image opens a dialog whose content view is a ZoomView.
        row(article, 2).findViewById(R.id.articleImage).performClick();
        Dialog image = ShadowDialog.getLatestDialog();
        assertTrue(image.isShowing());
        assertTrue(image.findViewById(android.R.id.content) instanceof ViewGroup
                && ((ViewGroup) image.findViewById(android.R.id.content)).getChildAt(0) instanceof ZoomView);
        image.dismiss();

        fragment.getPersonalizeBinding().shareButton.performClick();
        // The share action starts a chooser wrapping the text intent, read from the kiosk
        // activity's shadow.
        Intent chooser = shadowOf(kiosk.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared link ends with the issue and the article's id.
        assertEquals("https://static.publisher.example/share/article/issue-weekly-1/" + SPRING,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aNativeArticleThatCannotBeReadShowsItsWebVersion() {
        ArticleReaderFragment fragment = openFirstArticle();
        // A swipe to the next article, whose native content is missing.
        fragment.getArticlesRecycler().smoothScrollToPosition(1);
        // The second article's native content is missing, so its row holds a web view.
        StandIn.await("the next article", () -> STAGE.equals(current(fragment)) && row(fragment.getArticlesRecycler(), 1) != null);
        WebView web = row(fragment.getArticlesRecycler(), 1).findViewById(R.id.web_view);
        // The web version's URL ends with that article's HTML file.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/product/articles/a2.html"));
    }

    @Test
    public void personalizeIsKeptAcrossArticles() {
        ArticleReaderFragment fragment = openFirstArticle();
        fragment.getPersonalizeBinding().personalizeButton.performClick();
        StandIn.await("the personalize dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Button) withText(dialog.getWindow().getDecorView(), "Larger text")).performClick();
        dialog.dismiss();
        // One tap on Larger text raises the size factor from 1 to 1.1.
        assertEquals(1.1, fragment.getViewModel().getTextSizeLive().getValue(), 0.001);

        // The article closes; the search result opens the all-articles pager on its article.
        reader.get().onBackPressed();
        StandIn.await("the pages", () -> articles() == null && reader.get().findViewById(R.id.summary_button) != null);
        reader.get().findViewById(R.id.summary_button).performClick();
        StandIn.await("the summary", () -> summary() != null);
        summary().getView().findViewById(R.id.search_button).performClick();
        EditText input = summary().getView().findViewById(R.id.search_view_input);
        input.setText("theatre");
        // The search runs on the keyboard's search action, not on each typed letter.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = summary().getView().findViewById(R.id.articlesRecycler);
        // Row 0 carries the result counter; row 1 is the first matching article.
        StandIn.await("the result", () -> row(results, 0) != null && row(results, 0).findViewById(R.id.counter) != null && row(results, 1) != null);
        row(results, 1).performClick();
        // The reader starts the all-articles activity for a result; Robolectric only records it,
        // so it is built here from that intent.
        Intent intent = shadowOf(reader.get()).getNextStartedActivityForResult().intent;
        ActivityController<OneReaderArticlesActivity> all = Robolectric.buildActivity(OneReaderArticlesActivity.class, intent).setup();
        others.add(all);
        BaseArticleFragment list = (BaseArticleFragment) all.get().getSupportFragmentManager().getFragments().get(0);
        StandIn.await("the all-articles pager", () -> STAGE.equals(current(list)));
        // The text size chosen in the other pager carries over to this one.
        assertEquals(1.1, list.getViewModel().getTextSizeLive().getValue(), 0.001);

        // Closed (as Back does), the reader shows the page of the article read last.
        all.get().finish();
        assertEquals(Activity.RESULT_OK, shadowOf(all.get()).getResultCode());
        // The result is handed back to the reader by hand, as Robolectric does not deliver it; the
        // reader then stores the page of the article read last.
        shadowOf(reader.get()).receiveResult(intent, Activity.RESULT_OK, shadowOf(all.get()).getResultIntent());
        StandIn.await("the article's page", () -> reader.get().getSharedPreferences("prefs_reader_pages", 0).getInt("issue-weekly-1", 0) == 2);
    }

    @Test
    public void listenSpeaksTheArticleAndStops() {
        OrArticlesPersonalizeButtonsBinding buttons = openFirstArticle().getPersonalizeBinding();
        buttons.listenButton.performClick();
        // The listen button starts the service; it is built from the recorded start intent with
        // start id 1.
        speech = Robolectric.buildService(TTSForegroundService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        StandIn.await("the loading", () -> buttons.listenProgressBar.getVisibility() == View.VISIBLE);
        // The engine is ready: the service speaks the article, title first.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The engine's initialisation is completed by hand; only then does the service queue the
        // article's text.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The title is spoken first, lower-cased and ended with a period.
        assertEquals("spring in the city.", tts.getSpokenTextList().get(0));
        assertTrue(tts.getSpokenTextList().contains("the parks of the city reopen after the winter, with new paths and benches."));
        // Runs at most 100 main-looper tasks while the progress bar shows, so a bar that never
        // hides cannot hang the test.
        for (int i = 0; i < 100 && buttons.listenProgressBar.getVisibility() == View.VISIBLE; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(TextToPlayState.STARTED, TTSForegroundService.Companion.getState().getValue());

        // A second tap stops it.
        buttons.listenButton.performClick();
        // The second tap sends another start command, id 2, which makes the service stop itself.
        speech.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
        assertTrue(shadowOf(speech.get()).isStoppedBySelf());
        speech.destroy();
        speech = null;
        // Destroying the service stops and shuts down the engine.
        assertTrue(tts.isStopped() && tts.isShutdown());
        // (The stand-in engine has already spoken every part, so the last state may be COMPLETED.)
        StandIn.await("the listen button", () -> buttons.listenButton.getVisibility() == View.VISIBLE
                && TTSForegroundService.Companion.getState().getValue() != TextToPlayState.STARTED);
    }

    @Test
    public void aSlideshowBoxShowsItsImagesWithTheirCaptions() {
        kiosk = Robolectric.buildActivity(AppActivity.class).setup();
        reader = ReaderSummaryTest.openReader(kiosk);
        ReaderFragment pages = (ReaderFragment) reader.get().getSupportFragmentManager().findFragmentByTag(ReaderFragment.class.getName());
        List<Box> boxes = new ArrayList<>();
        // The loop below reads the list at once, so the success callback must have run by then;
        // the error callback fails the test.
        ReaderSessionBinder.Companion.get(reader.get().getIntent()).getProductRepository()
                .getBoxes(2, (found, page) -> { boxes.addAll(found); return Unit.INSTANCE; }, error -> { throw new AssertionError(error); });
        // Each slideshow box found is handled as a click, which starts the slideshow activity.
        for (Box box : boxes) if (box instanceof SlideShowBox) pages.handleBoxClick(box);

        // Built from the intent the reader recorded, since Robolectric does not start it.
        ActivityController<SlideShowActivity> show = Robolectric.buildActivity(SlideShowActivity.class, shadowOf(reader.get()).getNextStartedActivity()).setup();
        others.add(show);
        RecyclerView images = show.get().findViewById(R.id.imagesRecycler);
        TextView caption = show.get().findViewById(R.id.captionText);
        assertEquals("The parks", ((TextView) show.get().findViewById(R.id.titleText)).getText().toString());
        // Two images; the caption follows the image that is shown, as the scroll to the second one
        // checks.
        assertEquals(2, images.getAdapter().getItemCount());
        assertEquals("The north park", caption.getText().toString());
        images.smoothScrollToPosition(1);
        StandIn.await("the second caption", () -> "The river park".contentEquals(caption.getText()));
    }
}
