/*
 * Robolectric tests of the issue reader: some launch the home activity, follow the kiosk links to
 * the free issue's page, press its action button to download and open the issue, then check the
 * reader's session, its events and the remembered last page. The others build an
 * XmlPdfReaderDataSource straight over a package folder and check the product, boxes and summary
 * it gives, and its refusal of an encrypted page. Every launched ActivityController goes into a
 * list that tearDown destroys newest first. The static helpers take that list as a parameter
 * instead of using the field.
 */
package com.evdarix.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.evdarix.StandIn;
import com.evdarix.app.AppActivity;
import com.evdarix.lib.mlkc.model.KCCategory;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.mlks.core.events.KSEvent;
import com.evdarix.mlks.module.kiosk.issue.KSKioskIssueFragment;
import com.evdarix.onereader.data.article.IArticle;
import com.evdarix.onereader.data.error.ReaderError;
import com.evdarix.onereader.data.product.ArticleBox;
import com.evdarix.onereader.data.product.AudioBox;
import com.evdarix.onereader.data.product.Box;
import com.evdarix.onereader.data.product.ExternalLinkBox;
import com.evdarix.onereader.data.product.HTMLBox;
import com.evdarix.onereader.data.product.InternalLinkBox;
import com.evdarix.onereader.data.product.InternalVideoBox;
import com.evdarix.onereader.data.product.MailLinkBox;
import com.evdarix.onereader.data.product.Page;
import com.evdarix.onereader.data.product.PageDirection;
import com.evdarix.onereader.data.product.Product;
import com.evdarix.onereader.data.product.SlideShowBox;
import com.evdarix.onereader.data.session.ReaderSession;
import com.evdarix.onereader.data.session.ReaderSessionBinder;
import com.evdarix.onereader.data.session.ReaderSettings;
import com.evdarix.onereader.feature.OneReaderActivity;
import com.evdarix.onereader.repository.ProductRepository;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import io.realm.Realm;
import kotlin.Unit;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import reader.ReaderFragment;

/**
 * The issue reader: "read" on a downloaded issue, the data source over the issue package,
 * the last page read.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /**
     * A relative path, so it resolves against the working directory of the test process; the
     * encryption test copies it rather than editing it.
     */
    static final File PACKAGE = new File("stubs/server/data/packages/weekly-2");

    @Before
    public void setUp() throws Exception {
        StandIn.firstStart();
    }

    /**
     * Controllers in launch order; home and reader add to it, and close empties it.
     */
    private final List<ActivityController<?>> launched = new ArrayList<>();

    @After
    public void tearDown() {
        close(launched);
    }

    /** Destroys what a test launched, readers first: their sessions close with them. */
    static void close(List<ActivityController<?>> launched) {
        // Walks from the end so the newest goes first: with [home, reader] the reader at index 1
        // is destroyed before home.
        for (int i = launched.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = launched.get(i);
            // An activity destroyed by other means is not driven through pause, stop and destroy a
            // second time.
            if (!controller.get().isDestroyed()) {
                // finish() comes first so the activity reports isFinishing() while the controller
                // destroys it.
                controller.get().finish();
                controller.pause().stop().destroy();
            }
        }
        // Given a subList, clearing the view removes those controllers from the backing list too:
        // close(launched.subList(1, 2)) on [home, reader] leaves [home].
        launched.clear();
    }

    static ActivityController<AppActivity> home(List<ActivityController<?>> launched) {
        // setup() takes the activity through create, start and resume before the test uses it.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        launched.add(controller);
        return controller;
    }

    static OneReaderActivity reader(List<ActivityController<?>> launched, Intent intent) {
        ActivityController<OneReaderActivity> controller = Robolectric.buildActivity(OneReaderActivity.class, intent).setup();
        launched.add(controller);
        return controller.get();
    }

    static KCIssue issue() {
        return Utils.getRealmInstance().where(KCIssue.class).equalTo("mid", "issue-weekly-1").findFirst();
    }

    /** The free issue's page, reached as from the kiosk's links: its title, then the issue. */
    private static KSKioskIssueFragment issuePage(ActivityController<AppActivity> controller) {
        AppActivity activity = controller.get();
        // On a second read(home) the activity is still on the issue page, so it is returned
        // without following the links again.
        if (activity.getCurrentFragment() instanceof KSKioskIssueFragment) return (KSKioskIssueFragment) activity.getCurrentFragment();
        String links = "kiosk+" + activity.getPackageName() + "://catalog/";
        // Each link is sent only once the data it needs has arrived: the catalog before the title
        // link, the title's issues before the issue link.
        StandIn.await("the catalog", () -> Utils.getRealmInstance().where(KCCategory.class).findFirst() != null);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(links + "title/title-weekly")));
        StandIn.await("the title's issues", () -> issue() != null);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(links + "issue/issue-weekly-1")));
        StandIn.await("the issue's page", () -> activity.getCurrentFragment() instanceof KSKioskIssueFragment);
        return (KSKioskIssueFragment) activity.getCurrentFragment();
    }

    /**
     * "Read" on the free issue's page: its action button downloads and installs it, then opens
     * it. Gives the reader's intent, with the shared cover left out: Robolectric plays no
     * activity transition, and the reader builds its pages when that transition ends.
     */
    static Intent read(ActivityController<AppActivity> controller) {
        AppActivity activity = controller.get();
        KSKioskIssueFragment page = issuePage(controller);
        TextView button = page.contentView.actionButton;
        // The button may already say "Read" when the issue was installed by an earlier call; only
        // "Download" goes through the install below.
        StandIn.await("the action button", () -> button.getVisibility() == View.VISIBLE
                && ("Download".contentEquals(button.getText()) || "Read".contentEquals(button.getText())));
        if ("Download".contentEquals(button.getText())) {
            button.performClick();
            KCIssueRelease release = KCIssue.getReleaseWithFormat(issue(), "x-ml-pdf");
            StandIn.await("the install", () -> KCIssueRelease.getStatus(release) == KCIssueRelease.Status.AVAILABLE);
            // As the issue tracker tells the page (the emptied Realm has dropped the context's change listener).
            page.contentView.contextDidChangeStatusOfIssueRelease(issue(), release, KCIssueRelease.Status.AVAILABLE);
            // The button is expected to read "Read" only after the status change above has reached
            // the page.
            assertEquals("Read", button.getText().toString());
        }
        button.performClick();
        AtomicReference<ShadowActivity.IntentForResult> started = new AtomicReference<>();
        // getNextStartedActivityForResult removes each intent it returns, so any activity started
        // ahead of the reader is dropped and the loop keeps only the one aimed at
        // OneReaderActivity.
        StandIn.await("the reader", () -> {
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(OneReaderActivity.class.getName())) started.set(next);
            return started.get() != null;
        });
        // The cover flies into the reader.
        assertNotNull(started.get().options);
        // The shared image is the issue's large cover.
        assertEquals(KCIssue.coverLarge(issue()), started.get().intent.getStringExtra(OneReaderActivity.READER_SHARED_IMAGE_URL_KEY));
        started.get().intent.removeExtra(OneReaderActivity.READER_SHARED_IMAGE_URL_KEY);
        return started.get().intent;
    }

    static XmlPdfReaderDataSource dataSource(File folder) {
        ReaderSettings settings = new ReaderSettings();
        // Locale.US with a yyyy-MM-dd pattern gives the subtitle the fixed form checked in the
        // product test, whatever the default locale.
        settings.setSubtitleDateFormatter(new SimpleDateFormat("yyyy-MM-dd", Locale.US));
        XmlPdfReaderDataSource dataSource = new XmlPdfReaderDataSource(settings);
        dataSource.init(RuntimeEnvironment.getApplication(), folder.getAbsolutePath());
        return dataSource;
    }

    private static List<Box> boxes(XmlPdfReaderDataSource dataSource, int page) {
        List<Box> boxes = new ArrayList<>();
        // The list is read as soon as getBoxes returns, so this relies on the success callback
        // having run by then; an error callback becomes an AssertionError.
        dataSource.getBoxes(page, (found, number) -> { boxes.addAll(found); return Unit.INSTANCE; }, error -> { throw new AssertionError(error); });
        return boxes;
    }

    @Test
    public void readOnADownloadedIssueOpensTheReaderWhoseEventsReachTheKiosk() {
        ActivityController<AppActivity> home = home(launched);
        List<KSEvent.Event> events = new ArrayList<>();
        // Subscribed before read, so the events the reader sends later are collected.
        home.get().getKSEvents().subscribe(event -> events.add(event.getEvent()));

        Intent intent = read(home);
        // The session is looked up from the reader's intent before any reader exists.
        ReaderSession session = ReaderSessionBinder.Companion.get(intent);
        // The data source opens the "product" folder inside the installed release's content path.
        assertEquals(new File(KCIssue.getReleaseWithFormat(issue(), "x-ml-pdf").getContentPath(), "product").getPath(),
                ((XmlPdfReaderDataSource) session.getProductRepository()).product.getUri().getPath());
        // An issue never opened before starts at page 1.
        assertEquals(1, session.getReaderSettings().getTargetPageNumber());

        OneReaderActivity reader = reader(launched, intent);
        // The reader's fragment is looked up by its class name as tag.
        assertTrue(reader.getSupportFragmentManager().findFragmentByTag(ReaderFragment.class.getName()) instanceof ReaderFragment);
        // Waits for a page move from the reader, then checks that the reader's presentation event
        // came through as well.
        StandIn.await("the first page read", () -> events.contains(KSEvent.Event.READER_MOVE_TO_PAGE));
        assertTrue(events.contains(KSEvent.Event.CORE_PRESENT_READER));
    }

    static int lastPage(Context context) {
        // Pages read are kept per issue mid in the "prefs_reader_pages" preferences; 0 means none
        // recorded.
        return context.getSharedPreferences("prefs_reader_pages", Context.MODE_PRIVATE).getInt("issue-weekly-1", 0);
    }

    @Test
    public void theLastPageReadIsWhereTheIssueReopens() {
        ActivityController<AppActivity> home = home(launched);
        OneReaderActivity reader = reader(launched, read(home));
        ReaderFragment fragment = (ReaderFragment) reader.getSupportFragmentManager().findFragmentByTag(ReaderFragment.class.getName());
        // Opening the reader records page 1 first.
        StandIn.await("the first page read", () -> lastPage(reader) == 1);
        fragment.openPage(2, false);
        StandIn.await("the second page read", () -> lastPage(reader) == 2);
        // Closes only the reader at index 1; home stays on the issue page, so the next read(home)
        // finds the button already saying "Read".
        close(launched.subList(1, 2));

        // The new session's target page is the last page recorded, 2.
        assertEquals(2, ReaderSessionBinder.Companion.get(read(home)).getReaderSettings().getTargetPageNumber());
    }

    @Test
    public void theDataSourceGivesTheProductItsPagesBoxesAndSummary() {
        XmlPdfReaderDataSource dataSource = dataSource(PACKAGE);
        AtomicReference<Product> product = new AtomicReference<>();
        // The callback sets the reference before getProduct returns, or get() below would be null.
        dataSource.getProduct(found -> { product.set(found); return Unit.INSTANCE; }, error -> { throw new AssertionError(error); });
        assertEquals("The Weekly", product.get().getTitle());
        assertEquals("2025-04-17", product.get().getSubtitle());
        assertEquals(PageDirection.LEFT_TO_RIGHT, product.get().getDirection());
        // Compared as a boxed Boolean, so a null from isPreview fails as well.
        assertEquals(Boolean.FALSE, dataSource.materialParser.isPreview());
        List<Integer> pages = new ArrayList<>();
        for (Page page : product.get().getPages()) pages.add(page.getNumber());
        assertEquals(List.of(1, 2), pages);
        assertEquals(ProductRepository.ReleaseMode.SINGLE_PDF, dataSource.getMode());
        // Page 1's resource is the single PDF's name with "#1" for the page.
        assertEquals("issue.pdf#1", dataSource.getResourcePDFFileName(1));

        List<Box> first = boxes(dataSource, 1);
        assertEquals("Spring in the city", ((ArticleBox) first.get(0)).getArticle().getTitle());
        assertEquals(2, ((InternalLinkBox) first.get(1)).getPage());

        List<Box> second = boxes(dataSource, 2);
        // The html5 box without its root file is left out.
        assertEquals(6, second.size());
        // Boxes come back in the order page 2 lists them: link, mail, video, audio, slide show,
        // html.
        ExternalLinkBox link = (ExternalLinkBox) second.get(0);
        assertEquals("https://example.com/weekly", link.getUrl());
        assertNotNull(link.getIcon());
        MailLinkBox mail = (MailLinkBox) second.get(1);
        assertArrayEquals(new String[]{"desk@example.com"}, mail.getTo());
        assertArrayEquals(new String[]{"editor@example.com"}, mail.getCc());
        assertEquals("Letters", mail.getSubject());
        // Media paths resolve under the product folder.
        String productPath = dataSource.product.getUri().getPath();
        assertEquals(productPath + "/media/clip.mp4", ((InternalVideoBox) second.get(2)).getVideoUri().getPath());
        assertEquals(productPath + "/media/voice.mp3", ((AudioBox) second.get(3)).getAudioUri().getPath());
        SlideShowBox slideShow = (SlideShowBox) second.get(4);
        assertEquals("The parks", slideShow.getTitle());
        assertEquals(2, slideShow.getImageList().size());
        HTMLBox html = (HTMLBox) second.get(5);
        assertEquals(productPath + "/media/quiz.zip", html.getHtmlZipFilePath());
        assertEquals("index.html", html.getHtmlFileName());

        // The summary lists page 2 first; the articles come in page order.
        List<String> titles = new ArrayList<>();
        dataSource.getAllArticles(articles -> {
            for (IArticle article : articles) titles.add(article.getTitle());
            return Unit.INSTANCE;
        }, error -> { throw new AssertionError(error); });
        // Page 1's article comes first even though the summary lists page 2 first.
        assertEquals(List.of("Spring in the city", "A new stage"), titles);
    }

    @Test
    public void encryptedPagesAreRefusedWithoutALicence() throws IOException {
        // A copy in the app's cache dir, so the edits below leave the shared package unchanged.
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "encrypted");
        FileUtils.copyDirectory(PACKAGE, folder);
        File manifest = new File(folder, "manifest.xml");
        // Marks the whole package as encrypted with a key file.
        Files.writeString(manifest.toPath(), Files.readString(manifest.toPath()).replace("encrypted=\"0\"", "encrypted=\"1\" key=\"keys.xml\""));
        File material = new File(folder, "product/material.xml");
        // Only page 1's source is flagged encrypted; page 2 stays plain.
        Files.writeString(material.toPath(), Files.readString(material.toPath()).replace("src=\"issue.pdf#1\"", "src=\"issue.pdf#1\" encrypted=\"1\""));

        XmlPdfReaderDataSource dataSource = dataSource(folder);
        AtomicReference<ReaderError> refused = new AtomicReference<>();
        // Page 1 must reach the error callback; a success throws.
        dataSource.getResourcePDF(1, (stream, page) -> { throw new AssertionError("read"); }, error -> { refused.set(error); return Unit.INSTANCE; });
        assertTrue(refused.get() instanceof ReaderError.IssueError.PagePDFRenderError);
        AtomicReference<Integer> plain = new AtomicReference<>();
        // Page 2 is still read, and its callback gets page number 2.
        dataSource.getResourcePDF(2, (stream, page) -> { plain.set(page); return Unit.INSTANCE; }, error -> { throw new AssertionError(error); });
        assertEquals(Integer.valueOf(2), plain.get());
    }
}
