/*
 * Turns the reader's callbacks into app events: each tracked callback builds a fresh map holding
 * the issue release plus the article, page, link, video, zip name or slideshow involved, and
 * pushes a KSEvent onto the shared ksEvent subject. Article details are looked up through
 * productRepo by toArticleMap, which yields an empty map when the reader's article cannot be
 * matched. Page reads also store the current page in the "prefs_reader_pages" preferences under
 * the issue mid, which ReaderManager.openReader reads back to resume the issue. Most overrides
 * call the ReaderListener default first and then publish; a few publish without calling it.
 */
package com.evdarix.mlks.reader

import android.content.Context
import androidx.core.app.ShareCompat
import androidx.fragment.app.FragmentActivity
import com.evdarix.lib.mlkc.model.KCIssue
import com.evdarix.lib.mlkc.model.KCIssueRelease
import com.evdarix.lib.mlkc.utilities.logger.Log
import com.evdarix.mlks.core.events.KSEvent
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.article.TextToPlayState
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.ExternalLinkBox
import com.evdarix.onereader.data.product.HTMLBox
import com.evdarix.onereader.data.product.InternalVideoBox
import com.evdarix.onereader.data.product.SlideShowBox
import com.evdarix.onereader.data.session.ReaderListener
import com.evdarix.onereader.feature.article.model.ArticleParentIssueModel
import com.evdarix.onereader.repository.BaseListener
import com.evdarix.reader.XmlPdfReaderDataSource
import com.evdarix.reader.summary.Article
import io.reactivex.subjects.PublishSubject
import java.io.File

/**
 * Holds everything the callbacks need: context for preferences and the share chooser, productRepo
 * to resolve articles and settings, issue for its mid, issueRelease to tag every event, and
 * ksEvent as the single outlet for events.
 */
class OneReaderListener(val context: Context,
                        val productRepo: XmlPdfReaderDataSource,
                        val issue: KCIssue,
                        val issueRelease: KCIssueRelease,
                        val ksEvent: PublishSubject<KSEvent>) : ReaderListener {

    private val logTag: String = OneReaderListener::class.java.name

    override fun canOpenAdvert(): Boolean {
        return super.canOpenAdvert()
    }

    override fun canOpenTutorials(): Boolean {
        // Tutorials are refused for preview material; otherwise they may open.
        return productRepo.materialParser.isPreview == false
    }

    override fun externalLinkClicked(externalLink: String) {
        super.externalLinkClicked(externalLink)
    }

    override fun onArticleBookMarkClicked(article: IArticle, isBookmarked: Boolean, listener: BaseListener<Boolean>) {
        super.onArticleBookMarkClicked(article, isBookmarked, listener)
    }

    override fun onArticleChange(article: IArticle) {
        super.onArticleChange(article)
        // A swipe to another article publishes READER_SWIPE_ARTICLE after the default handling,
        // with the newly shown article.
        publishArticleSwiped(article.toArticleMap())
    }

    override fun onArticlePaused(article: IArticle) {
        super.onArticlePaused(article)
    }

    override fun onArticleResumed(article: IArticle) {
        super.onArticleResumed(article)
    }

    override fun onArticlesClosed(article: IArticle) {
        super.onArticlesClosed(article)
        publishArticleClosed(article.toArticleMap())
    }

    override fun onArticlesOpened(article: IArticle) {
        super.onArticlesOpened(article)
        publishArticleOpened(article.toArticleMap())
    }

    override fun onCloseButtonClickListener() {
        // Closing publishes READER_CLOSE with a null payload and does not call the interface
        // default.
        ksEvent.onNext(KSEvent(KSEvent.Event.READER_CLOSE, null))
    }

    override fun onEnrichmentClicked(box: Box) {
        super.onEnrichmentClicked(box)
        // No else branch: box types other than these four get only the default handling and
        // publish nothing.
        when (box) {
            is ExternalLinkBox -> {
                publishLinkOpened(box.url)
            }
            is InternalVideoBox -> {
                val videoUrl: String = box.videoUri.toString()
                publishVideoOpened(videoUrl)
            }
            is HTMLBox        -> {
                // Only the file name is published, so "/data/issue/boxes/gallery.zip" becomes
                // "gallery.zip".
                val htmlZipFilePath = File(box.htmlZipFilePath).name
                publishHtml5Opened(htmlZipFilePath)
            }
            is SlideShowBox   -> {
                // The slideshow title serves as its resource name; a slideshow without a title
                // publishes nothing.
                box.title?.let {
                    onOpenSlideshowBoxWithResourceName(it)
                }
            }
        }
    }

    override fun onIssuePagePaused(page: Int) {
        super.onIssuePagePaused(page)
    }

    override fun onIssuePageRead(page: Int, isCalledFromArticles: Boolean) {
        // Stores the page before announcing it, so the resume position is recorded even if an
        // event subscriber throws; the interface default is not called and isCalledFromArticles is
        // ignored.
        saveLastReadPage(page)
        onMoveToPageNumber(page)
    }

    override fun onIssuePageReadAfter(page: Int, isCalledFromArticles: Boolean) {
        // Publishes READER_READ_PAGE, kept apart from the READER_MOVE_TO_PAGE sent by
        // onIssuePageRead; the page is not stored here.
        onReadPageNumber(page)
    }

    override fun onIssuePageResumed(page: Int) {
        super.onIssuePageResumed(page)
    }

    /**
     * Left empty on purpose: reading the whole issue neither calls the default nor publishes an
     * event.
     */
    override fun onIssueRead() {}

    override fun onMiniSummaryOpened() {
        super.onMiniSummaryOpened()
    }

    override fun onOpenIssue(model: ArticleParentIssueModel) {
        super.onOpenIssue(model)
    }

    override fun onShareClicked(article: IArticle) {
        super.onShareClicked(article)

        val myArticle: Article? = productRepo.getEvdarixArticle(article)


        var baseUrl = productRepo.readerSettings.shareUrl
        if (baseUrl != null && baseUrl.endsWith("/")) baseUrl = baseUrl.substring(0, baseUrl.length - 1)
        val text = baseUrl + "/share/article/" + issue.mid + "/" + myArticle?.mid

        // Offers the link as plain text through the system chooser, launched from the context
        // passed in by ReaderManager.
        val shareBuilder = ShareCompat.IntentBuilder(context)
            .setType("text/plain")
            .setText(text)

        shareBuilder.startChooser()

        Log.i(logTag, "SHARE_ARTICLE")
        // The share is published with the release and the article map, regardless of whether the
        // user completes the share.
        val eventData: MutableMap<String, Any?> = hashMapOf()
        eventData["release"] = issueRelease
        eventData["article"] = article.toArticleMap()
        ksEvent.onNext(KSEvent(KSEvent.Event.ArticleShared, eventData))
    }

    override fun onSummaryOpened(isOpened: Boolean) {
        super.onSummaryOpened(isOpened)
    }

    override fun onTextToPlayStateChanged(article: IArticle, textToPlayState: TextToPlayState) {
        super.onTextToPlayStateChanged(article, textToPlayState)

        // Only the STARTED state publishes TTS_STARTED; every other state gets only the default
        // handling.
        if (textToPlayState == TextToPlayState.STARTED) {
            val eventData: MutableMap<String, Any?> = hashMapOf()
            eventData["release"] = issueRelease
            eventData["article"] = article.toArticleMap()
            ksEvent.onNext(KSEvent(KSEvent.Event.TTS_STARTED, eventData))
        }
    }

    override fun onTutorialOpened() {
        super.onTutorialOpened()
    }

    override fun shouldOpenArticle(activity: FragmentActivity, article: IArticle): Boolean {
        return super.shouldOpenArticle(activity, article)
    }

    override fun articleReaderSettingUpdated(displayMode: DisplayMode, fontSize: Int, lineSpacing: Int) {
        Log.i(logTag, "ArticleReaderSettingUpdated FontSize :: $fontSize , LineSpacing :: $lineSpacing , DisplayMode :: $displayMode")
        super.articleReaderSettingUpdated(displayMode, fontSize, lineSpacing)

        // These keys are capitalised, unlike the other events, and the display mode is sent as its
        // enum name.
        val eventData: MutableMap<String, Any?> = hashMapOf(
                "FontSize" to fontSize,
                "LineSpacing" to lineSpacing,
                "DisplayMode" to displayMode.name
        )
        eventData["release"] = issueRelease
        ksEvent.onNext(KSEvent(KSEvent.Event.ArticleReaderSettingUpdated, eventData))
    }


    // ===========================================================
    // region <Utils>
    // ===========================================================

    private fun saveLastReadPage(page: Int) {
        // The file name and the issue-mid key must match what ReaderManager.openReader reads;
        // apply() writes in the background, so a read right after may still see the old page.
        val preferences = context.getSharedPreferences("prefs_reader_pages", Context.MODE_PRIVATE)
        val editor = preferences.edit()
        editor.putInt(issue.mid, page)
        editor.apply()
    }

    private fun IArticle.toArticleMap(): MutableMap<String, Any?> {
        // Resolves the reader's article to the data source's own Article; when that fails, the
        // returned map stays empty and the event still goes out.
        val article: Article? = productRepo.getEvdarixArticle(this)
        val mutableMap: MutableMap<String, Any?> = hashMapOf()
        article?.also {
            mutableMap["mid"] = article.mid
            mutableMap["title"] = article.title
            mutableMap["rubric"] = article.rubric
            val pages = mutableListOf<Int>()
            // Lists every page the article spans, inclusive: first page 3 and last page 5 give [3,
            // 4, 5]; a last page below the first gives an empty list.
            for (i in it.firstPageNumber..it.lastPageNumber) {
                pages.add(i)
            }
            mutableMap["pageNumbers"] = pages
        }
        return mutableMap
    }
    // endregion


    // ===========================================================
    // region <Event publisher>
    // ===========================================================

    private fun publishArticleClosed(article: MutableMap<String, Any?>) {
        // Each publisher follows the same pattern: a fresh map, the release under "release", one
        // payload key, and an event type matching the log line.
        val eventData: MutableMap<String, Any?> = hashMapOf()
        Log.i(logTag, "READER_CLOSE_ARTICLE")
        eventData["release"] = issueRelease
        eventData["article"] = article
        ksEvent.onNext(KSEvent(KSEvent.Event.READER_CLOSE_ARTICLE, eventData))
    }

    private fun publishArticleOpened(article: MutableMap<String, Any?>) {
        val eventData: MutableMap<String, Any?> = hashMapOf()
        Log.i(logTag, "READER_OPEN_ARTICLE")
        eventData["release"] = issueRelease
        eventData["article"] = article
        ksEvent.onNext(KSEvent(KSEvent.Event.READER_OPEN_ARTICLE, eventData))
    }

    private fun publishHtml5Opened(zipName: String) {
        val eventData: MutableMap<String, Any?> = hashMapOf()
        Log.i(logTag, "READER_OPEN_HTML5")
        eventData["release"] = issueRelease
        eventData["zipName"] = zipName
        ksEvent.onNext(KSEvent(KSEvent.Event.READER_OPEN_HTML5, eventData))
    }

    private fun publishLinkOpened(link: String) {
        val eventData: MutableMap<String, Any?> = hashMapOf()
        Log.i(logTag, "READER_OPEN_LINK")
        eventData["release"] = issueRelease
        eventData["link"] = link
        ksEvent.onNext(KSEvent(KSEvent.Event.READER_OPEN_LINK, eventData))
    }

    private fun publishVideoOpened(videoUrl: String) {
        val eventData: MutableMap<String, Any?> = hashMapOf()
        Log.i(logTag, "READER_OPEN_VIDEO")
        eventData["release"] = issueRelease
        eventData["video"] = videoUrl
        ksEvent.onNext(KSEvent(KSEvent.Event.READER_OPEN_VIDEO, eventData))
    }

    private fun publishArticleSwiped(article: MutableMap<String, Any?>) {
        val eventData: MutableMap<String, Any?> = hashMapOf()
        Log.i(logTag, "READER_SWIPE_ARTICLE")
        eventData["release"] = issueRelease
        eventData["article"] = article
        ksEvent.onNext(KSEvent(KSEvent.Event.READER_SWIPE_ARTICLE, eventData))
    }

    /**
     * Public, and also called from onIssuePageReadAfter; the page number is sent as given.
     */
    fun onReadPageNumber(pageNumber: Int) {
        val eventData: MutableMap<String, Any?> = hashMapOf()
        Log.i(logTag, "READER_READ_PAGE")
        eventData["release"] = issueRelease
        eventData["page"] = pageNumber
        ksEvent.onNext(KSEvent(KSEvent.Event.READER_READ_PAGE, eventData))
    }

    /**
     * Public, and also called from onIssuePageRead after the page has been stored.
     */
    fun onMoveToPageNumber(pageNumber: Int) {
        val eventData: MutableMap<String, Any?> = hashMapOf()
        Log.i(logTag, "READER_MOVE_TO_PAGE")
        eventData["release"] = issueRelease
        eventData["page"] = pageNumber
        ksEvent.onNext(KSEvent(KSEvent.Event.READER_MOVE_TO_PAGE, eventData))
    }

    /**
     * Public; onEnrichmentClicked passes the slideshow title as resourceName.
     */
    fun onOpenSlideshowBoxWithResourceName(resourceName: String) {
        val eventData: MutableMap<String, Any?> = hashMapOf()
        Log.i(logTag, "READER_OPEN_SLIDESHOW")
        eventData["release"] = issueRelease
        eventData["slideshow"] = resourceName
        ksEvent.onNext(KSEvent(KSEvent.Event.READER_OPEN_SLIDESHOW, eventData))
    }
    // endregion

}
