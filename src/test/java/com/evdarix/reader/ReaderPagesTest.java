package com.evdarix.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarix.StandIn;
import com.evdarix.app.AppActivity;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.onereader.R;
import com.evdarix.onereader.data.SharedPrefKeys;
import com.evdarix.onereader.data.session.ReaderSettings;
import com.evdarix.onereader.feature.OneReaderActivity;
import com.evdarix.onereader.feature.image.SlideShowActivity;
import com.evdarix.onereader.feature.zoom.PdfZoomView;
import com.evdarix.onereader.feature.zoom.drawable.DoublePageDrawable;
import com.evdarix.onereader.feature.zoom.renderer.BoxZoomRenderer;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.advert.AdvertFragment;
import helper.AppPreferences;
import html.reader.HtmlFragment;

import org.apache.commons.io.FileUtils;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import reader.adapter.ZalnoLixAdapter;

/**
 * The issue reader's pages: pages drawn from the PDF, swipes, the flat plan, the page boxes,
 * double pages and the page advert.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderPagesTest {

    private final List<ActivityController<?>> launched = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandIn.firstStart();
    }

    @After
    public void tearDown() {
        ReaderTest.close(launched);
    }

    private static RecyclerView pages(OneReaderActivity reader) {
        return reader.findViewById(R.id.pagesRecyclerView);
    }

    private static RecyclerView flatPlan(OneReaderActivity reader) {
        return reader.findViewById(R.id.zalnoLixRecycler);
    }

    private static PdfZoomView page(OneReaderActivity reader, int position) {
        RecyclerView.ViewHolder holder = pages(reader).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView.findViewById(R.id.page_image);
    }

    /** The colour drawn in the middle of the page at that position: the stand-in's PDF fills it red on page 1, blue on page 2. */
    private static int middle(OneReaderActivity reader, int position) {
        PdfZoomView view = page(reader, position);
        if (view == null || !(view.getDrawable() instanceof BitmapDrawable)) return Color.TRANSPARENT;
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static boolean red(int colour) {
        return Color.alpha(colour) == 255 && Color.red(colour) > 150 && Color.blue(colour) < 100;
    }

    private static boolean blue(int colour) {
        return Color.alpha(colour) == 255 && Color.blue(colour) > 120 && Color.red(colour) < 100;
    }

    private static boolean boxesShown(PdfZoomView view) {
        return view != null && view.getRenderers().stream().anyMatch(renderer -> renderer instanceof BoxZoomRenderer);
    }

    /** A tap at a point of the page given in the page's own units (595 x 842). */
    private static void tap(PdfZoomView view, float x, float y) {
        RectF shown = view.getDisplayRect();
        float atX = shown.left + x / 595f * shown.width();
        float atY = shown.top + y / 842f * shown.height();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, atX, atY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, atX, atY, 0));
    }

    private Intent tapAndStarted(OneReaderActivity reader, PdfZoomView view, float x, float y) {
        shadowOf(reader).clearNextStartedActivities();
        tap(view, x, y);
        Intent[] started = new Intent[1];
        StandIn.await("what the box opens", () -> (started[0] = shadowOf(reader).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void theIssueOpensOnItsPageDrawnFromThePdfAndTurnsBySwipeAndFlatPlan() {
        OneReaderActivity reader = ReaderTest.reader(launched, ReaderTest.read(ReaderTest.home(launched)));
        StandIn.await("page 1 drawn", () -> red(middle(reader, 0)));

        pages(reader).smoothScrollToPosition(1);
        StandIn.await("page 2 drawn and read", () -> blue(middle(reader, 1)) && ReaderTest.lastPage(reader) == 2);
        assertEquals(2, ((ZalnoLixAdapter) flatPlan(reader).getAdapter()).getCurrentPageNumber());

        ImageView[] thumbnail = new ImageView[1];
        StandIn.await("the first thumbnail", () -> {
            RecyclerView.ViewHolder holder = flatPlan(reader).findViewHolderForAdapterPosition(0);
            thumbnail[0] = holder == null ? null : holder.itemView.findViewById(R.id.page_image);
            return thumbnail[0] != null && thumbnail[0].getDrawable() instanceof BitmapDrawable;
        });
        thumbnail[0].performClick();
        StandIn.await("page 1 again", () -> ReaderTest.lastPage(reader) == 1 && red(middle(reader, 0)));

        reader.onBackPressed();
        assertTrue(reader.isFinishing());
    }

    @Test
    public void aTapOnAPageBoxActsByItsTypeAndElsewhereShowsTheBars() {
        OneReaderActivity reader = ReaderTest.reader(launched, ReaderTest.read(ReaderTest.home(launched)));
        StandIn.await("page 1 drawn", () -> red(middle(reader, 0)) && boxesShown(page(reader, 0)));
        // The link to page 2.
        tap(page(reader, 0), 160, 630);
        StandIn.await("page 2", () -> ReaderTest.lastPage(reader) == 2 && blue(middle(reader, 1)) && boxesShown(page(reader, 1)));
        PdfZoomView page2 = page(reader, 1);

        Intent link = tapAndStarted(reader, page2, 140, 90);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/weekly", link.getDataString());
        Intent mail = tapAndStarted(reader, page2, 400, 90);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{"desk@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[]{"editor@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
        assertEquals("Letters", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        Intent video = tapAndStarted(reader, page2, 140, 250);
        assertEquals("video/*", video.getType());
        assertTrue(video.getData().getPath().endsWith("/product/media/clip.mp4"));
        Intent audio = tapAndStarted(reader, page2, 400, 250);
        assertEquals("audio/*", audio.getType());
        assertTrue(audio.getData().getPath().endsWith("/product/media/voice.mp3"));
        Intent slideShow = tapAndStarted(reader, page2, 140, 410);
        assertEquals(SlideShowActivity.class.getName(), slideShow.getComponent().getClassName());
        assertEquals(2, slideShow.getParcelableArrayListExtra("slideShowImageListKey").size());

        // Where the HTML5 box without its root file would be: the bars come back.
        BottomSheetBehavior<?> sheet = BottomSheetBehavior.from(reader.findViewById(R.id.zalnoLix));
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.getState());
        tap(page2, 140, 570);
        StandIn.await("the bars", () -> sheet.getState() == BottomSheetBehavior.STATE_COLLAPSED);
        assertNull(shadowOf(reader).getNextStartedActivity());

        tap(page2, 400, 410);
        StandIn.await("the HTML5 page", () -> reader.getSupportFragmentManager().findFragmentByTag(HtmlFragment.class.getName()) != null
                && reader.findViewById(R.id.webView) != null
                && String.valueOf(shadowOf((WebView) reader.findViewById(R.id.webView)).getLastLoadedUrl()).endsWith("/product/media/quiz/index.html"));

        // Turned, the reader's HTML5 page is made again by the system.
        OneReaderActivity turned = (OneReaderActivity) launched.get(launched.size() - 1).recreate().get();
        StandIn.await("the HTML5 page again", () -> turned.findViewById(R.id.webView) != null
                && String.valueOf(shadowOf((WebView) turned.findViewById(R.id.webView)).getLastLoadedUrl()).endsWith("/product/media/quiz/index.html"));
    }

    @Test
    @Config(qualifiers = "land")
    public void aReversedIssueWithAnOddPageCountShowsItsLastTwoPagesAsOneSpread() throws IOException {
        // A right-to-left issue of three pages, listed from the last one; its page 3 looks like page 2.
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "reversed");
        FileUtils.copyDirectory(ReaderTest.PACKAGE, folder);
        File pdf = new File(folder, "product/issue.pdf");
        try (PDDocument document = Loader.loadPDF(Files.readAllBytes(pdf.toPath()))) {
            document.importPage(document.getPage(1));
            document.save(pdf);
        }
        File material = new File(folder, "product/material.xml");
        String text = Files.readString(material.toPath());
        Files.writeString(material.toPath(), text.substring(0, text.indexOf("<data>")) + "<navigation direction=\"reverse\"/>\n<data>\n"
                + "<page id=\"3\" width=\"595\" height=\"842\"><hdpage src=\"issue.pdf#3\"/></page>\n"
                + "<page id=\"2\" width=\"595\" height=\"842\"><hdpage src=\"issue.pdf#2\"/></page>\n"
                + "<page id=\"1\" width=\"595\" height=\"842\"><hdpage src=\"issue.pdf#1\"/></page>\n</data>\n</document>\n");
        ReaderSettings settings = new ReaderSettings();
        XmlPdfReaderDataSource source = new XmlPdfReaderDataSource(settings);
        source.init(RuntimeEnvironment.getApplication(), folder.getAbsolutePath());
        OneReaderActivity reader = ReaderTest.reader(launched,
                OneReaderActivity.newIntent(RuntimeEnvironment.getApplication(), settings, source, null, null, null, null, null));
        StandIn.await("the cover alone", () -> red(middle(reader, 0)) && !page(reader, 0).isDoublePage());
        assertEquals(2, pages(reader).getAdapter().getItemCount());
        assertTrue(((LinearLayoutManager) pages(reader).getLayoutManager()).getReverseLayout());

        // The flat plan: page 1, then pages 3 and 2, page 3 on the left.
        View[] spread = new View[1];
        StandIn.await("the flat plan's spread", () -> {
            RecyclerView.ViewHolder holder = flatPlan(reader).findViewHolderForAdapterPosition(1);
            return (spread[0] = holder == null ? null : holder.itemView) != null;
        });
        assertEquals("3-2", ((TextView) spread[0].findViewById(R.id.page_number)).getText().toString());
        spread[0].findViewById(R.id.left_page_image).performClick();
        StandIn.await("the spread", () -> page(reader, 1) != null && page(reader, 1).getDrawable() instanceof DoublePageDrawable);
        assertEquals(3, page(reader, 1).getFirstPage().getNumber());
        assertEquals(2, page(reader, 1).getSecondPage().getNumber());
    }

    /** The reader, telling each page advert it shows with its countdown text as the advert closes. */
    private OneReaderActivity readerShowing(List<String> adverts, Intent intent) {
        ActivityController<OneReaderActivity> controller = Robolectric.buildActivity(OneReaderActivity.class, intent);
        launched.add(controller);
        controller.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewDestroyed(@NonNull FragmentManager manager, @NonNull Fragment fragment) {
                if (fragment instanceof AdvertFragment) adverts.add(((TextView) fragment.requireView().findViewById(R.id.progressText)).getText().toString());
            }
        }, false);
        return controller.setup().get();
    }

    @Test
    public void thePageAdvertShowsOnceThenClosesByItself() throws IOException {
        ActivityController<AppActivity> home = ReaderTest.home(launched);
        ReaderTest.read(home);
        // The issue's page 2 is an advert, and the reader's tutorial was seen on an earlier run.
        File material = new File(KCIssue.getReleaseWithFormat(ReaderTest.issue(), "x-ml-pdf").getContentPath(), "product/material.xml");
        Files.writeString(material.toPath(), Files.readString(material.toPath()).replace("<data>", "<pagenumberad>2</pagenumberad>\n<data>"));
        AppPreferences.INSTANCE.prefs(home.get()).edit().putBoolean(SharedPrefKeys.TUTORIAL_DISPLAYED.getKey(), true).commit();

        List<String> adverts = new ArrayList<>();
        readerShowing(adverts, ReaderTest.read(home));
        StandIn.await("the advert's countdown to its end", () -> adverts.equals(List.of("0 seconds")));
        ReaderTest.close(launched.subList(1, 2));

        OneReaderActivity again = readerShowing(adverts, ReaderTest.read(home));
        StandIn.await("page 1 drawn", () -> red(middle(again, 0)));
        assertEquals(List.of("0 seconds"), adverts);
    }
}
