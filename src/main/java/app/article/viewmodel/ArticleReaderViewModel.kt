/*
 * Holds the state of an article reader: the article list, the current article, the reading
 * settings (text size, line spacing, display mode) and the page models that views observe through
 * LiveData. updateItems turns articles into page models through buildItems, and for native
 * articles that runs createNativePage, which calls buildNativeContents, addHeaderModel and
 * addNextArticle. Settings changes and configuration changes rebuild the pages from the same
 * stored list. Navigation goes through switchArticle and then setCurrentArticle, and each step is
 * reported to the session's reader listener. createTextToPlayModel produces speech text, either
 * from a web article's HTML file or from native contents.
 */
package app.article.viewmodel

import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.Uri
import androidx.core.text.HtmlCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import models.ArticleNativeModels.ArticleItemModel
import models.ArticleNativeModels.ArticleNativeType
import models.PageModels.PageModel
import article.text.ImageCaptionFormatter
import models.ReaderState
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.SharedPrefKeys
import com.evdarix.onereader.data.article.ArticleImageType
import com.evdarix.onereader.data.article.ArticleNative
import com.evdarix.onereader.data.article.ArticleNativeContent
import com.evdarix.onereader.data.article.ArticleNativeContentType
import com.evdarix.onereader.data.article.ArticleWeb
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.article.ImageContent
import com.evdarix.onereader.data.article.ParentIssueContent
import com.evdarix.onereader.data.article.SectionContent
import com.evdarix.onereader.data.article.TextContent
import com.evdarix.onereader.data.article.TextToPlayState
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Product
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.feature.article.model.ArticleNativeHeaderModel
import com.evdarix.onereader.feature.article.model.ArticleNativeImageModel
import com.evdarix.onereader.feature.article.model.ArticleNativeSectionModel
import com.evdarix.onereader.feature.article.model.ArticleNativeSpaceModel
import com.evdarix.onereader.feature.article.model.ArticleNativeTextModel
import com.evdarix.onereader.feature.article.model.ArticleParentIssueModel
import com.evdarix.onereader.feature.article.model.ArticlesPageAdvertisementModel
import com.evdarix.onereader.feature.article.model.ArticlesPageLoadingModel
import com.evdarix.onereader.feature.article.model.ArticlesPageNativeModel
import com.evdarix.onereader.feature.article.model.ArticlesPageWebModel
import com.evdarix.onereader.feature.article.model.NextArticleModel
import com.evdarix.onereader.feature.article.model.TextToPlayModel
import com.evdarix.onereader.feature.base.view.OrTextView
import com.evdarix.onereader.repository.BaseListener
import java.io.File
import java.nio.charset.Charset

/**
 * Subclasses supply the toolbar state, whether a next-article teaser is shown, and the refresh and
 * bookmark callbacks.
 */
abstract class ArticleReaderViewModel(
    val readerSession: ReaderSession,
    private val preferences: SharedPreferences
) : ViewModel() {

    /**
     * Captured by createTextToPlayModel, so speech state changes keep being reported for that
     * article even after currentArticle moves on.
     */
    private var textToPlayArticle: IArticle? = null
    /**
     * Both flags stay false until onConfigurationChanged runs, so headers built before then use
     * the portrait, non-large rules in addHeaderModel.
     */
    private var isLandscape: Boolean = false
    private var isLargeScreen: Boolean = false
    var currentArticle: IArticle? = null
        /**
         * The JVM name is needed because the property setter would otherwise clash with the public
         * setCurrentArticle(IArticle?) function's signature.
         */
        @JvmName("assignCurrentArticle") protected set
    /**
     * Position in articles of the article last opened through openArticleAt or openArticle.
     */
    var pageIndex: Int = 0
    private val errorLiveData = MutableLiveData<ReaderError>()
    val errorLive: LiveData<ReaderError> get() = errorLiveData
    /**
     * The last list passed to updateItems; onConfigurationChanged rebuilds from it and
     * addNextArticle looks up the following article in it.
     */
    private var articles: List<IArticle> = listOf()
    val contentState = MutableLiveData<Any?>()
    /**
     * Starts empty; updateItems edits a copy and assigns that copy back.
     */
    val articleItems = MutableLiveData<List<PageModel>>(listOf())
    val toolbarState = MutableLiveData<ReaderState>()

    val bookmarkedLive = MutableLiveData<Boolean>()
    /**
     * Null when there is no current article; updated with postValue, so it can arrive after
     * bookmarkedLive and toolbarState.
     */
    private val hasAudioLiveData = MutableLiveData<Boolean?>()
    val hasAudioLive: LiveData<Boolean?> = hasAudioLiveData
    val textSizeLive = MutableLiveData<Double>()
    val lineSpacingLive = MutableLiveData<Double>()
    /**
     * The session default is only a starting value, because loadPreferences in init replaces it
     * with the stored mode.
     */
    val displayModeLive = MutableLiveData<DisplayMode>(DisplayMode.defaultFrom(readerSession.readerSettings))

    /**
     * Receives the firstPage of the article being switched to or opened.
     */
    val firstPageLive = MutableLiveData<Int>()
    var selectedIndex: Int = -1
        private set

    /**
     * Runs after the property initializers above, so loadPreferences overwrites their defaults.
     * The URL click listener is static on OrTextView and is removed again in onCleared.
     */
    init {
        loadPreferences()
        OrTextView.setUrlClickListener {
            readerSession.readerListener?.externalLinkClicked(it)
        }
    }

    /**
     * Load reader preferences
     */
    private fun loadPreferences() {
        // A stored string that is not a DisplayMode name makes valueOf throw
        // IllegalArgumentException. A stored AUTO is turned into LIGHT when the session disables
        // auto mode.
        preferences.getString(SharedPrefKeys.DISPLAY_CONFIG.key, DisplayMode.AUTO.toString())?.let {
            val mode = DisplayMode.valueOf(it)
            this.displayModeLive.value = if (isAutoDisplayDisabled() && mode == DisplayMode.AUTO) DisplayMode.LIGHT else mode
        }
        // These defaults, 1.5 and 1.0, are the same fallbacks used by the step, limit and save
        // methods below.
        lineSpacingLive.value = preferences.getFloat(SharedPrefKeys.LINE_SPACING_CONFIG.key, 1.5f).toDouble()
        textSizeLive.value = preferences.getFloat(SharedPrefKeys.TEXT_SIZE_CONFIG.key, 1.0f).toDouble()
    }

    /**
     * Implemented by subclasses; nothing in this class calls it.
     */
    abstract fun onStateRefresh()

    /**
     * Decrease or increase text size or line spacing values
     */
    fun increaseTextSize() {
        // There is no bound here; callers check isTextSizeSmall/Large. Adding the Float step to a
        // Double widens it, so 1.0 + 0.1f gives about 1.1000000015 and values drift slightly with
        // each step.
        textSizeLive.value = (this.textSizeLive.value ?: 1.0) + 0.1f
    }

    fun decreaseTextSize() {
        textSizeLive.value = (this.textSizeLive.value ?: 1.0) - 0.1f
    }

    fun increaseLineSpacing() {
        lineSpacingLive.value = (this.lineSpacingLive.value ?: 1.5) + 0.1f
    }

    fun decreaseLineSpacing() {
        lineSpacingLive.value = (this.lineSpacingLive.value ?: 1.5) - 0.1f
    }

    /**
     * Line spacing is limited to 1.0..2.0 and text size to 0.5..1.5. Because of the drift, five
     * steps down from 1.5 give about 0.9999999925, which still counts as small.
     */
    fun isLineSpacingSmall(): Boolean =
        ((this.lineSpacingLive.value ?: 1.5) <= 1.0)

    fun isTextSizeSmall(): Boolean =
        ((this.textSizeLive.value ?: 1.0) <= 0.5)

    fun isLineSpacingLarge(): Boolean =
        ((this.lineSpacingLive.value ?: 1.5) >= 2.0)

    fun isTextSizeLarge(): Boolean =
        ((this.textSizeLive.value ?: 1.0) >= 1.5)

    /**
     * Helper function with the auto display mode status
     */
    fun isAutoDisplayDisabled(): Boolean =
        !this.readerSession.readerSettings.shouldEnableAutoDisplayMode

    /**
     * Post error
     */
    fun postError(readerError: ReaderError) {
        // postValue may be called from any thread and delivers on the main thread later. If
        // several errors are posted before delivery, only the last one reaches observers.
        this.errorLiveData.postValue(readerError)
    }

    /**
     * Update article items
     */
    fun updateItems(articles: List<IArticle>) {
        // Keeps list positions stable: differing entries are replaced in place (compared with
        // equals), extra new entries are appended, and surplus old entries are removed. For
        // example, 2 current and 4 new items append at indexes 2 and 3, while 3 current and 2 new
        // drop the third.
        this.articles = articles
        val currentItems = ArrayList(articleItems.value ?: listOf())
        val newItems = buildItems(articles)
        newItems.forEachIndexed { index, pageModel ->
            if (currentItems.size > index && currentItems[index] != pageModel) {
                currentItems[index] = pageModel
            } else if (currentItems.size == index) {
                currentItems.add(pageModel)
            }
        }
        while (currentItems.size > newItems.size) {
            currentItems.removeAt(currentItems.size - 1)
        }
        // Sets the value directly, so this must run on the main thread. A new list instance is
        // assigned every time, even when no entry changed.
        articleItems.value = currentItems
    }

    /**
     * Set current article data
     */
    fun setCurrentArticle(article: IArticle?) {
        // currentArticle is assigned before buildToolbarState runs, so the subclass builds the
        // toolbar from the new article.
        bookmarkedLive.value = article?.isBookmarked == true
        this.currentArticle = article
        hasAudioLiveData.postValue(article?.hasAudio)
        this.toolbarState.value = buildToolbarState()
    }

    /**
     * Switch article to an other
     */
    fun switchArticle(currentArticle: IArticle?, newArticle: IArticle) {
        // Selecting the same article again does nothing. Otherwise the old article is reported
        // closed before the listener hears about the new one.
        if (currentArticle?.id == newArticle.id) return
        currentArticle?.let(this::notifyArticlesClosed)
        readerSession.readerListener?.onArticleChange(newArticle)
        firstPageLive.value = newArticle.firstPage
    }

    /**
     * Notify articles reader is open
     */
    fun notifyArticlesOpened() {
        // Falls back to the first listed article; with no current article and an empty list,
        // nothing is reported.
        val article = this.currentArticle ?: articles.firstOrNull()
        article?.let {
            readerSession.readerListener?.onArticlesOpened(it)
            firstPageLive.value = it.firstPage
        }
    }

    /**
     * Notify articles reader is closed
     */
    private fun notifyArticlesClosed(articles: IArticle) {
        readerSession.readerListener?.onArticlesClosed(articles)
    }

    /**
     * Toggle bookmark status on current article
     */
    fun toggleBookmark() {
        // A null bookmark flag counts as not bookmarked and becomes true. The LiveData updates
        // right away, while onBookmarkUpdated runs only from the listener's success callback.
        val article = currentArticle ?: return
        article.isBookmarked = article.isBookmarked != true
        bookmarkedLive.value = article.isBookmarked == true
        readerSession.readerListener?.onArticleBookMarkClicked(article, true, object : BaseListener<Boolean> {

            override fun onSuccessListener(success: Boolean) {
                super.onSuccessListener(success)
                onBookmarkUpdated()
            }
        })
    }

    /**
     * Share current article
     */
    fun shareArticle() {
        // With no current article, the return inside the argument exits the function before the
        // listener is called.
        readerSession.readerListener?.onShareClicked(currentArticle ?: return)
    }

    /**
     * Save preferences
     */
    fun savePreferences() {
        // Null values fall back to the same defaults loadPreferences uses; apply writes to disk
        // asynchronously.
        preferences.edit()
            .putString(SharedPrefKeys.DISPLAY_CONFIG.key, displayModeLive.value?.toString() ?: DisplayMode.AUTO.toString())
            .putFloat(SharedPrefKeys.LINE_SPACING_CONFIG.key, lineSpacingLive.value?.toFloat() ?: 1.5f)
            .putFloat(SharedPrefKeys.TEXT_SIZE_CONFIG.key, textSizeLive.value?.toFloat() ?: 1.0f)
            .apply()
    }

    /**
     * Build items
     */
    private fun buildItems(articles: List<IArticle>?): List<PageModel> {
        // A null list yields no pages. Unknown article types are dropped by mapNotNull, so the
        // page list can be shorter than the article list.
        return articles?.mapNotNull { article ->
            when {
                article.isAdvertisement -> {
                    // An advertisement needs at least one image entry with a local path; otherwise
                    // first() or !! throws. Its width and height come from the entry's key.
                    val (size, image) = article.images.entries.first()
                    ArticlesPageAdvertisementModel(image.localPath!!, size.width, size.height)
                }
                // Reading settings apply to web and native pages only, not to advertisements
                else -> when (article) {
                    is ArticleWeb -> ArticlesPageWebModel(article.url)
                    is ArticleNative -> {
                        // A native article whose contents are not loaded yet shows a loading page;
                        // it becomes a real page on a later updateItems call.
                        if (article.contents == null)
                            ArticlesPageLoadingModel()
                        else createNativePage(article)
                    }
                    else -> null
                }?.apply {
                    // A null text size or line spacing is passed through as null; only the display
                    // mode gets a default.
                    textSizeMultiplier = textSizeLive.value
                    lineSpacingMultiplier = lineSpacingLive.value
                    displayMode = displayModeLive.value ?: DisplayMode.AUTO
                }
            }
        } ?: listOf()
    }

    /**
     * Handle configuration changes
     */
    fun onConfigurationChanged(newConfig: Configuration) {
        // Masking screenLayout and comparing with LARGE counts both large and xlarge screens as
        // large. Pages are then rebuilt so the header rules see the new values.
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        isLargeScreen = (newConfig.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
        updateItems(articles)
    }

    /**
     * Get web articles texts
     */
    fun extractWebText(article: ArticleWeb): List<String> {
        // Reads the whole file named by the URI path, using the default charset. A null path gives
        // an empty list.
        val filePath: String? = Uri.parse(article.textToPlayFileUrl).path
        return when (filePath) {
            null -> listOf()
            else -> {
                val file = File(filePath)
                val text = file.readText(Charset.defaultCharset())

                val beginOfHeader = "<head>"
                val endOfHeader = "</head>"

                // The file must contain "<head>" before "</head>": a missing "<head>" gives index
                // -1 and substring throws. For "<html><head>..</head><body>Hi</body>", what
                // remains is "<html><body>Hi</body>".
                val beginOfHeaderIndex = text.indexOf(beginOfHeader)
                val endOfHeaderIndex = text.indexOf(endOfHeader) + endOfHeader.length
                val firstPart = text.substring(0, beginOfHeaderIndex)
                val lastPart = text.substring(endOfHeaderIndex)

                val htmlContent = "%s%s".format(firstPart, lastPart)

                // Flag 0 is legacy HTML parsing. Newlines, CRs and tabs are removed outright, not
                // replaced with spaces, so words split only by a line break run together. The
                // result is always a single string.
                val text1 = HtmlCompat.fromHtml(htmlContent, 0).toString()
                listOf(text1.replace("[\\n\\r\\t]+".toRegex(), ""))
            }
        }
    }

    /**
     * Build native article content models
     */
    fun buildNativeContents(contents: List<ArticleNativeContent>, an: ArticleNative): List<ArticleItemModel> {
        // Reads the session settings once and passes them to every model; nested sections recurse
        // with the same settings.
        val isFaceCropEnabled = this.readerSession.readerSettings.isFaceCropEnabled
        val isTextSelectable = this.readerSession.readerSettings.isArticleTextSelectable
        return contents.mapTo(ArrayList(contents.size)) { content ->
            when (content) {
                is ImageContent -> {
                    ArticleNativeImageModel(content, isFaceCropEnabled, isTextSelectable)
                }
                is TextContent -> {
                    ArticleNativeTextModel(
                        content = content.content,
                        isArticleTextSelectable = isTextSelectable,
                        type = when (content.type) {
                            // Text types without a mapping here fall back to PARAGRAPH.
                            ArticleNativeContentType.PARAGRAPH -> ArticleNativeType.PARAGRAPH
                            ArticleNativeContentType.HEADING -> ArticleNativeType.HEADING
                            ArticleNativeContentType.INTERTITLE -> ArticleNativeType.INTER_TITLE
                            ArticleNativeContentType.NOTE -> ArticleNativeType.NOTE
                            ArticleNativeContentType.QUOTE_AUTHOR -> ArticleNativeType.QUOTE_AUTHOR
                            ArticleNativeContentType.QUOTE -> ArticleNativeType.QUOTE
                            ArticleNativeContentType.SUB_THEME -> ArticleNativeType.SUB_THEME
                            ArticleNativeContentType.QUESTION -> ArticleNativeType.QUESTION
                            ArticleNativeContentType.ANSWER -> ArticleNativeType.ANSWER
                            ArticleNativeContentType.DROP_CAP -> ArticleNativeType.DROP_CAP
                            else -> ArticleNativeType.PARAGRAPH
                        }
                    )
                }
                is SectionContent -> {
                    ArticleNativeSectionModel(buildNativeContents(content.items, an))
                }
                is ParentIssueContent -> {
                    ArticleParentIssueModel(
                        coverUrl = content.coverUrl,
                        releaseDate = content.releaseDate,
                        number = content.number,
                        page = content.page,
                        title = content.title
                    )
                }
            }
        }
    }

    /**
     * Collect supported text content for TTS in native article pages.
     */
    fun collectTexts(
        contents: List<ArticleNativeContent>?,
        supportedTypes: List<ArticleNativeContentType>
    ): List<String> {
        // Walks the contents depth first in document order and flattens sections. Blank texts, and
        // texts that normalize to null, are skipped.
        val values = mutableListOf<String>()
        contents?.forEach { content ->
            when (content) {
                is TextContent -> {
                    // A text is included only when its type is in supportedTypes. Sections are
                    // always searched, whatever their own type.
                    if (supportedTypes.contains(content.type)) {
                        content.content
                            .takeIf(String::isNotBlank)
                            ?.let(::normalizeText)
                            ?.let(values::add)
                    }
                }
                is SectionContent -> {
                    values += collectTexts(content.items, supportedTypes)
                }
                is ImageContent,
                is ParentIssueContent -> Unit
            }
        }
        return values
    }

    /**
     * Add header model as first item
     */
    fun addHeaderModel(article: ArticleNative, mutableList: MutableList<ArticleItemModel>) {
        // A forced layout from the session settings overrides the article's own layout. If both
        // are null, the automatic rules below choose the header.
        val forceLayout = readerSession.readerSettings.articleForceLayout ?: article.forceLayout
        val isFaceCropEnabled = this.readerSession.readerSettings.isFaceCropEnabled
        val isTextSelectable = this.readerSession.readerSettings.isArticleTextSelectable
        val image = article.images[ArticleImageType.DEFAULT]?.content
        val headerModel = ArticleNativeHeaderModel(
            type = ArticleNativeType.NO_IMAGE_HEADER,
            isFaceCropEnabled = isFaceCropEnabled,
            isArticleTextSelectable = isTextSelectable,
            rubric = article.rubric,
            title = article.title,
            subtitle = article.subtitle,
            surtitle = article.surTitle,
            author = article.author,
            readingTime = article.readingTime,
            imageContent = image
        )
        // Built up front although the caption is only inserted for full-height and half-height
        // headers.
        val caption = ImageCaptionFormatter.buildCaption(image)
        // Maps the forced layout to a header type; a null or unmapped layout gives null, which
        // selects the automatic rules.
        when (forceLayout) {
            IArticle.Layout.FULL_HEIGHT -> ArticleNativeType.FULL_HEIGHT_HEADER
            IArticle.Layout.HALF_HEIGHT -> ArticleNativeType.HALF_HEIGHT_HEADER
            IArticle.Layout.HALF_WIDTH -> ArticleNativeType.HALF_WIDTH_HEADER
            IArticle.Layout.DEFAULT -> ArticleNativeType.NO_IMAGE_HEADER
            else -> null
        }.apply {
            // Each item is inserted at index 0, so the last one inserted comes first. The final
            // order is the header, then a caption or an image, then the contents.
            when {
                // A forced layout is used only when an image exists; with no image, the automatic
                // branch keeps NO_IMAGE_HEADER.
                this != null && image != null -> {
                    when (this) {
                        ArticleNativeType.HALF_HEIGHT_HEADER -> {
                            headerModel.type = ArticleNativeType.HALF_HEIGHT_HEADER
                            mutableList.add(0, ArticleNativeTextModel(caption, isTextSelectable, ArticleNativeType.CAPTION))
                        }
                        ArticleNativeType.FULL_HEIGHT_HEADER -> {
                            headerModel.type = ArticleNativeType.FULL_HEIGHT_HEADER
                            mutableList.add(0, ArticleNativeTextModel(caption, isTextSelectable, ArticleNativeType.CAPTION))
                        }
                        ArticleNativeType.HALF_WIDTH_HEADER -> {
                            // A half-width header adds no caption and no separate image item.
                            headerModel.type = ArticleNativeType.HALF_WIDTH_HEADER
                        }
                        else -> {
                            headerModel.type = ArticleNativeType.NO_IMAGE_HEADER
                            // A forced DEFAULT layout shows the image as its own item below a
                            // header without an image.
                            mutableList.add(0, ArticleNativeImageModel(image, isFaceCropEnabled, isTextSelectable))
                        }
                    }
                    mutableList.add(0, headerModel)
                }
                else -> {
                    // Pick the header layout from the word count, image size, orientation and screen size
                    when {
                        // The first matching rule wins and the type stays NO_IMAGE_HEADER unless a
                        // rule changes it. A null word count counts as 0, so it is under 500.
                        image == null -> headerModel.type = ArticleNativeType.NO_IMAGE_HEADER
                        (article.wordCount ?: 0) < 500 -> headerModel.type = ArticleNativeType.NO_IMAGE_HEADER
                        // In landscape only large screens can get an image header. For example,
                        // 1600x900 gives FULL_HEIGHT with a caption and 900x1400 gives HALF_WIDTH,
                        // while a landscape phone stays NO_IMAGE.
                        isLandscape ->
                            when {
                                isLargeScreen ->
                                    when {
                                        image.width > image.height && image.width >= 1100 -> {
                                            headerModel.type = ArticleNativeType.FULL_HEIGHT_HEADER
                                            mutableList.add(0, ArticleNativeTextModel(caption, isTextSelectable, ArticleNativeType.CAPTION))
                                        }
                                        image.height > image.width && image.height >= 1100 ->
                                            headerModel.type = ArticleNativeType.HALF_WIDTH_HEADER
                                    }
                            }
                        // A tall portrait image needs a height of at least 1100 on large screens
                        // or 800 otherwise. If it falls short, this branch is still taken, so the
                        // half-height rules are never tried.
                        image.height > image.width ->
                            when {
                                isLargeScreen && image.height >= 1100 || !isLargeScreen && image.height >= 800 -> {
                                    headerModel.type = ArticleNativeType.FULL_HEIGHT_HEADER
                                    mutableList.add(0, ArticleNativeTextModel(caption, isTextSelectable, ArticleNativeType.CAPTION))
                                }
                            }
                        // Both ranges are inclusive. For example, a 700x600 image on a phone in
                        // portrait fails the large-screen rule but matches the next one, giving
                        // HALF_HEIGHT.
                        image.height in 600..1100 && isLargeScreen -> {
                            headerModel.type = ArticleNativeType.HALF_HEIGHT_HEADER
                            mutableList.add(0, ArticleNativeTextModel(caption, isTextSelectable, ArticleNativeType.CAPTION))
                        }
                        image.height in 500..800 && image.width in 640..800 && !isLargeScreen -> {
                            headerModel.type = ArticleNativeType.HALF_HEIGHT_HEADER
                            mutableList.add(0, ArticleNativeTextModel(caption, isTextSelectable, ArticleNativeType.CAPTION))
                        }
                    }
                    // Whenever the automatic rules end with no image header, an existing image is
                    // still shown as a separate item, including for articles under 500 words.
                    if (headerModel.type == ArticleNativeType.NO_IMAGE_HEADER && image != null) {
                        mutableList.add(0, ArticleNativeImageModel(image, isFaceCropEnabled, isTextSelectable))
                    }
                    mutableList.add(0, headerModel)
                }
            }
        }
    }

    /**
     * Normalize text
     */
    fun normalizeText(content: String): String? {
        // Lowercases and trims, parses HTML in legacy mode, then trims again. For example, "
        // <b>Hello World</b>" gives "hello world.", while "Why?" stays "why?".
        val normalized = HtmlCompat.fromHtml(content.trim().lowercase(), 0, null, null).toString().trim()
        return when {
            // Null lets callers drop texts that contain only markup or whitespace.
            normalized.isEmpty() -> null
            normalized.last().isLetterOrDigit() -> "$normalized."
            else -> normalized
        }
    }

    /**
     * Collect native article texts
     */
    fun buildTextToPlay(an: ArticleNative): List<String> {
        // Spoken order is title, subtitle, author, then the body. Any content type missing from
        // this list, such as quotes or notes, is not read.
        val values = mutableListOf<String>()
        val supportedTypes = listOf(
            ArticleNativeContentType.HEADING,
            ArticleNativeContentType.INTERTITLE,
            ArticleNativeContentType.PARAGRAPH,
            ArticleNativeContentType.QUESTION,
            ArticleNativeContentType.ANSWER,
            ArticleNativeContentType.DROP_CAP,
            ArticleNativeContentType.SECTION
        )
        an.title
            ?.takeIf(String::isNotBlank)
            ?.let(::normalizeText)
            ?.let(values::add)
        an.subtitle
            ?.takeIf(String::isNotBlank)
            ?.let(::normalizeText)
            ?.let(values::add)
        an.author
            ?.takeIf(String::isNotBlank)
            ?.let(::normalizeText)
            ?.let(values::add)
        // Null contents add nothing, so the result holds only the header texts.
        return values + collectTexts(an.contents, supportedTypes)
    }

    /**
     * Called from the success callback that toggleBookmark passes to the reader listener.
     */
    abstract fun onBookmarkUpdated()

    /**
     * Add a model for the following article, if there is one
     */
    fun addNextArticle(an: ArticleNative, list: MutableList<ArticleItemModel>) {
        // Looks the article up by id in the last list given to updateItems. With 3 articles, index
        // 1 adds a model for index 2, while index 2 or a missing id adds nothing.
        val isFaceCropEnabled = this.readerSession.readerSettings.isFaceCropEnabled
        val articleIndex = articles.indexOfFirst { an.id == it.id }
        articleIndex.takeIf { it >= 0 && it < articles.size - 1 }?.let { index ->
            val nextArticle = articles[index + 1]
            list.add(
                NextArticleModel(
                    nextArticle.images[ArticleImageType.DEFAULT]?.content,
                    isFaceCropEnabled,
                    nextArticle.readingTime,
                    nextArticle.title,
                    nextArticle.isAdvertisement
                )
            )
        }
    }

    /**
     * Create native page model
     */
    fun createNativePage(an: ArticleNative): ArticlesPageNativeModel {
        // Order matters: contents first, then the header prepended, then the next-article teaser
        // and the spacer appended. The page ends as header, optional caption or image, contents,
        // optional teaser, spacer.
        val items: List<ArticleItemModel> = an.contents?.let { contents ->
            buildNativeContents(contents, an).toMutableList().also { mutableList ->
                addHeaderModel(an, mutableList)
                if (shouldShowNextArticle()) {
                    addNextArticle(an, mutableList)
                }
                mutableList.add(ArticleNativeSpaceModel())
            }
        } ?: listOf()
        return ArticlesPageNativeModel(items)
    }

    abstract fun shouldShowNextArticle(): Boolean

    abstract fun buildToolbarState(): ReaderState

    /**
     * Forwards the tapped parent issue to the reader listener.
     */
    fun openIssue(articleParentIssueModel: ArticleParentIssueModel) {
        readerSession.readerListener?.onOpenIssue(articleParentIssueModel)
    }

    fun createTextToPlayModel(): TextToPlayModel? {
        // Recorded even when the result is null. Web extraction reads a file on the calling
        // thread.
        textToPlayArticle = currentArticle
        return when (val article = currentArticle) {
            is ArticleWeb -> TextToPlayModel(article, extractWebText(article))
            is ArticleNative -> TextToPlayModel(article, buildTextToPlay(article))
            else -> null
        }
    }

    fun notifyTextToPlayStateChanged(textToPlayState: TextToPlayState) {
        // Nothing is reported until createTextToPlayModel has run at least once.
        val activeArticle = textToPlayArticle ?: return
        readerSession.readerListener?.onTextToPlayStateChanged(activeArticle, textToPlayState)
    }

    fun setDisplayMode(mode: DisplayMode) {
        // Preferences are written only when the mode actually changes. The save also stores the
        // current text size and line spacing.
        if (mode != displayModeLive.value) {
            displayModeLive.value = mode
            savePreferences()
        }
    }

    fun openArticleAt(index: Int) {
        // Negative or out-of-range indexes are ignored. switchArticle has to run before
        // setCurrentArticle, since it reports the previous currentArticle as closed.
        if (index < 0) return
        articles.getOrNull(index)?.let { article ->
            switchArticle(currentArticle, article)
            setCurrentArticle(article)
            pageIndex = index
        }
    }

    fun openArticle(article: IArticle) {
        // Looks the article up with equals; an article not in the list is ignored.
        val articleIndex = articles.indexOf(article)
        if (articleIndex < 0) return
        switchArticle(currentArticle, article)
        setCurrentArticle(article)
        pageIndex = articleIndex
    }

    /**
     * Notify the current article is closed and release the link click listener
     */
    override fun onCleared() {
        // Clearing the static listener drops its lambda, which holds this view model, so the
        // cleared instance is no longer reachable through OrTextView.
        super.onCleared()
        currentArticle?.let(this::notifyArticlesClosed)
        OrTextView.setUrlClickListener(null)
    }

    sealed class ViewState {
        class ProductState(private val product: Product?) : ViewState()
        class ErrorState(val error: ReaderError) : ViewState()
    }

}
