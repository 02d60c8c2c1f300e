/*
 * Drives a paged reader screen: it loads a product and its articles through the session's
 * repositories, tracks the current page, and publishes state through LiveData. loadProduct stores
 * the product and picks the first target page. setTargetPage turns a page number into pageIndex
 * and calls loadPageAssets, which fetches cached PDF references for one page or a spread.
 * printCurrentPage renders those references, and mergeBitmaps composes them and posts Ready and
 * then Idle. Page changes drive article selection, article counts and listener callbacks, and
 * orientation changes switch double-page mode. Methods that read product throw until loadProduct
 * has succeeded, because product is lateinit.
 */
package viewer

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.Product
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.repository.BaseListener
import com.evdarix.lib.mlkc.utilities.runOnBGThread
import com.evdarix.lib.mlkc.utilities.runOnUiThread
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import reader.model.CachedPdfModel

internal class ReaderViewModel : ViewModel {
    val readerSession: ReaderSession
    val session: ReaderSession get() = readerSession
    val displayMode: DisplayMode

    /**
     * Injected so callers choose which threads run the blocks; by default they are runOnBGThread
     * and runOnUiThread.
     */
    private val backgroundRunner: (() -> Unit) -> Unit
    val foregroundRunner: (() -> Unit) -> Unit

    /**
     * Keeps onIssueRead to at most one call per ViewModel, even though an orientation flip runs
     * loadProduct again.
     */
    private var issueReadReported = false

    /**
     * Copied from product.hasArticles in loadProduct; it gates article loading, selection and
     * counting.
     */
    private var hasArticles = false

    var isToggled = false

    /**
     * Holds the pending delayed page-read report so a newer page, or onCleared, can cancel it.
     */
    private var pageReadJob: Job? = null

    /**
     * The last composed spread; printCurrentPage recycles it before building the next one.
     */
    private var compositeBitmap: Bitmap? = null

    /**
     * True only in landscape with enabledDoublePage set; only onConfigurationChanged sets it.
     */
    var doublePage: Boolean = false
        private set

    fun isDoublePage() = doublePage

    private lateinit var product: Product

    var isLandscape: Boolean = false
        private set

    private val errorLiveData = MutableLiveData<ReaderError>()

    val readerStateLiveData = MutableLiveData<ProductState>()

    val pageNumberLiveData = MutableLiveData<Int>()

    private val articleIndexLiveData = MutableLiveData<Int>()

    val articlesStateLiveData = MutableLiveData<ArticlesState>()

    private val bitmapLiveData = MutableLiveData<BitmapState>()
    val productLiveData: LiveData<BitmapState> = bitmapLiveData

    private var articles: List<IArticle> = emptyList()

    @Volatile
    private var firstPageRef: CachedPdfModel? = null
    @Volatile
    private var nextPageRef: CachedPdfModel? = null
    // Incremented on each loadPageAssets call; callbacks from older loads are ignored.
    private var assetsGeneration = 0
    /**
     * Index into product.pages, not a page number; it is -1 when setTargetPage finds no page with
     * the requested number.
     */
    private var pageIndex = 0

    /**
     * -1 means no page chosen yet, and loadProduct then takes the page from readerSettings.
     */
    var targetPageNumber = -1
        private set
    /**
     * The page number last passed through notifyPageChanged, used to drop repeated notifications
     * for the same page.
     */
    private var lastPageNumber = -1

    var articleCountLiveData = MutableLiveData<Int>()

    private var pdfOnlyNoticeShown = false

    fun wasPdfOnlyNoticeShown() = pdfOnlyNoticeShown

    fun setPdfOnlyNoticeShown(shown: Boolean) {
        pdfOnlyNoticeShown = shown
    }

    fun toolbarState() = displayMode

    // Last known state of the summary bottom sheet (3 = expanded, 4 = collapsed, 6 = half expanded)
    private var summaryState = 4

    /**
     * Each read of this property builds a new distinctUntilChanged wrapper, which suppresses a
     * ReaderError equal to the previous one.
     */
    val distinctErrorLiveData: LiveData<ReaderError> get() = errorLiveData.distinctUntilChanged()

    constructor(
        readerSession: ReaderSession,
        displayMode: DisplayMode,
        backgroundRunner: (() -> Unit) -> Unit = ::runOnBGThread,
        foregroundRunner: (() -> Unit) -> Unit = ::runOnUiThread,
    ) {
        this.readerSession = readerSession
        this.displayMode = displayMode
        this.backgroundRunner = backgroundRunner
        this.foregroundRunner = foregroundRunner
        Log.d(ReaderViewModel::class.java.name, "View Model is Created")
    }

    /**
     * Posts Loading at once and then fetches in the background. On success it keeps only
     * non-advertisement articles in articles but publishes the full list, so indexes from
     * selectArticleForPage refer to the filtered list. On error it publishes an empty Loaded so
     * observers leave Loading, and articles keeps its old value.
     */
    private fun loadAllArticles() {
        articlesStateLiveData.value = ArticlesState.Loading

        backgroundRunner.invoke {
            readerSession.productRepository.getAllArticles(
                onSuccessListener = { allArticles ->
                    foregroundRunner.invoke {
                        articles = allArticles.filter{ article -> !article.isAdvertisement }
                        articlesStateLiveData.postValue(ArticlesState.Loaded(allArticles))
                        if (hasArticles) {
                            selectArticleForPage(targetPageNumber)
                            countArticlesOnPage(targetPageNumber)
                        }
                    }

                },
                onErrorListener = {
                    foregroundRunner.invoke {
                        articlesStateLiveData.postValue(ArticlesState.Loaded(emptyList()))
                    }
                }
            )
        }
    }

    /**
     * The hash set counts an article spanning both halves of a spread once. In double mode page 1
     * stands alone, an odd page such as 3 adds page 2, and an even page such as 4 adds page 5
     * unless 4 is the last page.
     */
    private fun countArticlesOnPage(pageNumber: Int) {
        val countOfArticles = hashSetOf<IArticle>().run {
            addAll(getArticlesOnPage(pageNumber))
            if (doublePage && pageNumber != 1) {
                if (pageNumber % 2 == 1) {
                    addAll(getArticlesOnPage(pageNumber - 1))
                } else if (pageNumber != product.pages.size) {
                    addAll(getArticlesOnPage(pageNumber + 1))
                }
            }
            size
        }
        articleCountLiveData.value = countOfArticles
    }

    private fun notifyIssueRead() {
        if (!issueReadReported) {
            readerSession.readerListener?.onIssueRead()
            issueReadReported = true
        }
    }

    /**
     * targetPageNumber changes even when no page matches. In that case pageIndex is -1 and
     * loadPageAssets does nothing.
     */
    fun setTargetPage(targetPageNumber: Int) {
        this.targetPageNumber = targetPageNumber
        pageIndex = product.pages.indexOfFirst { it.number == targetPageNumber }
        loadPageAssets()
    }


    /**
     * Returns silently before a product is loaded or while pageIndex is out of range.
     */
    fun loadPageAssets() {
        if (!::product.isInitialized) {
            return
        }

        if (pageIndex < 0 || pageIndex >= product.pages.size) {
            return
        }

        // Clearing both refs and bumping the generation under the lock lets callbacks from earlier
        // calls see a mismatch and drop their results.
        val generation = synchronized(this) {
            firstPageRef = null
            nextPageRef = null
            ++assetsGeneration
        }

        // Observers see Rendering until the callbacks below post Idle.
        bitmapLiveData.postValue(BitmapState.Rendering)

        // Moves an even index back to the odd index that opens its pair. For example, pageIndex 4
        // gives 3, showing indices 3 and 4; pageIndex 3 stays 3, and index 0 stays alone.
        val firstIndex = if (doublePage && pageIndex > 0 && pageIndex % 2 == 0) pageIndex - 1 else pageIndex
        backgroundRunner.invoke{
            var nextPageRequested = false
            // The first index stays alone and the last index has no partner. Each pair starts at
            // an odd index and adds the next page. Each callback posts Idle only once the other
            // ref is set, so Idle follows both results in either order.
            if (doublePage && firstIndex > 0 && firstIndex < product.pages.size - 1) {
                // Set before either request starts, so the first-page callback knows it has to
                // wait for the partner.
                nextPageRequested = true
                val page = product.pages.getOrNull(firstIndex + 1 )
                page?.apply {
                    readerSession.assetsRepository.getCachedPdf(number, object : BaseListener<CachedPdfModel> {
                        override fun onSuccessListener(result: CachedPdfModel) {
                            synchronized(this@ReaderViewModel) {
                                if (generation != assetsGeneration) return
                                nextPageRef = result
                                if (firstPageRef != null) {
                                    bitmapLiveData.postValue(BitmapState.Idle)
                                }
                            }
                        }
                    })
                }
            }

            // Requested after the partner. Both callbacks run under the same lock, so only the one
            // that finishes second posts Idle.
            val page = product.pages.getOrNull(firstIndex)
            page?.apply {
                readerSession.assetsRepository.getCachedPdf(number, object : BaseListener<CachedPdfModel> {
                    override fun onSuccessListener(result: CachedPdfModel) {
                        synchronized(this@ReaderViewModel) {
                            if (generation != assetsGeneration) return
                            firstPageRef = result
                            if (nextPageRequested) {
                                if (nextPageRef != null) {
                                    bitmapLiveData.postValue(BitmapState.Idle)
                                }
                            } else {
                                bitmapLiveData.postValue(BitmapState.Idle)
                            }
                        }
                    }
                })
            }
        }



    }

    /**
     * Negative input is ignored. Otherwise the number is turned into an index by computeValidPage,
     * and setTargetPage then resolves the chosen page's own number again.
     */
    fun goToPage(pageNumber: Int, fromUser: Boolean = false) {
        if (pageNumber < 0) {
            return
        }
        pageIndex = computeValidPage(pageNumber)
        val page = product.pages.getOrNull(pageIndex)
        page?.apply {
            setTargetPage(number)
            notifyPageChanged(number,fromUser)
        }
    }

    /**
     * Single mode clamps to 0 through size - 1, so 12 with 10 pages gives 9. Double mode treats
     * the input as a spread count: spread 3 gives index 2 * 3 - 1 = 5, and 0 gives 0.
     */
    fun computeValidPage(pageNumber: Int): Int {
        if (doublePage) {
            if (pageNumber <= 0) {
                return 0
            } else if (pageNumber > product.pages.size / 2) {
                return product.pages.size
            } else {
                return 2 * pageNumber - 1
            }
        } else if (pageNumber <= 0) {
            return 0
        } else if (pageNumber <= product.pages.size - 1) {
            return pageNumber
        } else {
            return product.pages.size - 1
        }
    }

    /**
     * Articles and pageNumberLiveData use targetPageNumber, while the listener calls use
     * pageNumber; both callers pass the same value. setValue here requires the main thread.
     */
    fun notifyPageChanged(pageNumber: Int, fromUser: Boolean = false) {
        if (pageNumber != lastPageNumber) {
            if (hasArticles) {
                selectArticleForPage(targetPageNumber)
                countArticlesOnPage(targetPageNumber)
            }
            pageNumberLiveData.value = targetPageNumber
            readerSession.readerListener?.onIssuePageRead(pageNumber, fromUser)
            schedulePageReadAfter(pageNumber, fromUser)
            lastPageNumber = pageNumber
        }
    }

    // Reports the page as read once the configured delay has elapsed on it
    fun schedulePageReadAfter(pageNumber: Int, fromUser: Boolean) {
        // Cancelling first means fast page flips report only the last page; a null
        // issuePageReadAfter turns the report off.
        pageReadJob?.cancel()
        readerSession.readerSettings.issuePageReadAfter?.let { delayMillis ->
            val delayValue = delayMillis.toLong()
            pageReadJob = viewModelScope.launch {
                delay(delayValue)
                readerSession.readerListener?.onIssuePageReadAfter(pageNumber, fromUser)
            }
        }
    }

    /**
     * A null product is ignored. On success the settings' target page is used only while none is
     * set. A repeat call for an unchanged page adds no notification, because lastPageNumber
     * already matches.
     */
    fun loadProduct() {
        notifyIssueRead()
        readerSession.productRepository.getProduct(
            onSuccessListener = { p -> val it = p ?: return@getProduct
               product = it

               setHasArticles(it.hasArticles)
               readerStateLiveData.postValue(ProductState.Succeeded(it))
                if (targetPageNumber == -1) {
                    setTargetPage(readerSession.readerSettings.targetPageNumber)
                }
               notifyPageChanged(targetPageNumber)
                if (hasArticles) {
                    loadAllArticles()
                 }
            },
            onErrorListener = {
                readerStateLiveData.postValue(ProductState.Failed(it))
            }
        )

    }

    fun isArticlesIndicatorEnabled(): Boolean {
        return hasArticles
    }

    fun setHasArticles(hasArticles: Boolean) {
        this.hasArticles = hasArticles
    }

    fun isDoubleTapZoomEnabled(): Boolean {
        // With articles the answer follows shouldEnableLongPressOnArticles; without articles it is
        // always true.
        return if (product.hasArticles) readerSession.readerSettings.shouldEnableLongPressOnArticles else true
    }

    fun onError(readerError: ReaderError) {
        errorLiveData.postValue(readerError)
    }

    fun onEnrichmentClicked(box: Box) {
        readerSession.readerListener?.onEnrichmentClicked(box)
    }

    /**
     * Only 3 and 6 count as open and 4 records a collapse; other states are ignored.
     * onMiniSummaryOpened fires only on a move from collapsed. For example, 4 to 6 fires, 6 to 3
     * does not, and 3 to 4 and back to 3 fires again. The initial 4 lets the first open fire.
     */
    fun onSheetState(state: Int) {
        if (state != 3) {
            if (state == 4) {
                summaryState = state
                return
            }
            if (state != 6) {
                return
            }
        }
        if (summaryState == 4) {
            readerSession.readerListener?.onMiniSummaryOpened()
        }
        summaryState = state
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        val wasLandscape = isLandscape
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        // Recomputed before any reload so that loadPageAssets pairs pages for the new mode.
        doublePage = isLandscape && readerSession.readerSettings.enabledDoublePage
        if (wasLandscape != isLandscape) {
            loadProduct()
        }
        loadPageAssets()
    }

    fun loadAllArticlesCount(): MutableLiveData<Int> {
            return articleCountLiveData
    }

    val currentArticleLiveData: MutableLiveData<Int> get() {
        return articleIndexLiveData
    }

    /**
     * Picks the first filtered article whose first or last page is at or after pageNumber, with
     * null treated as 0. If none matches it steps down one page at a time to 0. For example, if
     * the last article ends at 8, page 10 tries 9 and then matches at 8.
     */
    private fun selectArticleForPage(pageNumber: Int) {
        var article = articles.firstOrNull {
            (it.firstPage ?: 0) >= pageNumber || (it.lastPage ?: 0) >= pageNumber
        }
        var pageNumber = pageNumber
        if (article == null) {
            var selected = false
            while (pageNumber > 0 && !selected) {
                pageNumber--
                article = articles.firstOrNull {
                    (it.firstPage ?: 0) >= pageNumber || (it.lastPage ?: 0) >= pageNumber
                }
                if (article != null) {
                    selected = true
                }
            }
        }
        article?.also {
            val index = articles.indexOf(it)
            if (index >= 0) {
                articleIndexLiveData.value = index
            }
        }
    }

    /**
     * The range is inclusive, and a null bound counts as 0, so an article with no lastPage matches
     * only pages at or below 0.
     */
    fun getArticlesOnPage(pageNumber: Int): List<IArticle> =
        articles.filter {
            (it.firstPage ?: 0) <= pageNumber && (it.lastPage
                ?: 0) >= pageNumber
        }

    /**
     * Returns 0 for an index outside articles or an article without firstPage.
     */
    fun getArticleFirstPage(index: Int): Int = articles.getOrNull(index)?.firstPage ?: 0

    /**
     * Renders on the calling thread, the partner page first. Nothing is posted when firstPageRef
     * is null or its render returns null.
     */
    fun printCurrentPage() {
        compositeBitmap?.recycle()

        val nextBitmap = nextPageRef?.let {
            readerSession.assetsRepository.renderPdfPage(it.filename, it.pageIndex)
        }

        firstPageRef?.let { firstPagePdfModel ->
            readerSession.assetsRepository.renderPdfPage(firstPagePdfModel.filename, firstPagePdfModel.pageIndex)?.let {
                // The first page of the pair goes on the left and the following page on the right.
                mergeBitmaps(it, nextBitmap)
            }
        }
    }

    // Draws one or two pages side by side on a white background and publishes the result
    fun mergeBitmaps(bitmap: Bitmap, secondBitmap: Bitmap?) {
        // The white fill covers whatever a shorter page leaves empty. For example, 600x800 beside
        // 600x780 gives 1200x800 with a 20-pixel white strip under the right page.
        val paint = Paint()
        paint.color = Color.WHITE
        if (secondBitmap != null) {
            compositeBitmap = Bitmap.createBitmap(
                bitmap.width + secondBitmap.width,
                maxOf(bitmap.height, secondBitmap.height),
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(compositeBitmap!!)
            canvas.drawRect(0f, 0f, (bitmap.width + secondBitmap.width).toFloat(), compositeBitmap!!.height.toFloat(), paint)
            canvas.drawBitmap(bitmap, 0f, 0f, null)
            canvas.drawBitmap(secondBitmap, bitmap.width.toFloat(), 0f, null)
        } else {
            compositeBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(compositeBitmap!!)
            canvas.drawRect(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(), paint)
            canvas.drawBitmap(bitmap, 0f, 0f, paint)
        }
        // Both inputs are recycled once drawn, so callers must not reuse them.
        bitmap.recycle()
        secondBitmap?.recycle()
        bitmapLiveData.postValue(BitmapState.Ready(compositeBitmap!!, secondBitmap != null))
        // Returns the state to Idle a second after Ready; postValue is used because the timer runs
        // on its own thread.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                bitmapLiveData.postValue(BitmapState.Idle)
                timer.cancel()
            }
        }, 1000L)
    }

    /**
     * Maps pageIndex to a spread number in double mode: index 0 gives 0, indices 1 and 2 give 1,
     * and indices 3 and 4 give 2. This is the inverse of computeValidPage.
     */
    val displayPageIndex: Int get() {
        val pageIndexValue = pageIndex
        return if (doublePage) {
            pageIndexValue / 2 + (pageIndexValue % 2)
        } else {
            pageIndexValue
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Drops a pending delayed page-read report so it is not delivered after the ViewModel is
        // cleared.
        pageReadJob?.cancel()
    }

    sealed class ArticlesState {
        object Loading : ArticlesState()

        /**
         * Carries the full list, advertisements included, unlike the filtered articles field.
         */
        class Loaded(val articles: List<IArticle>) : ArticlesState()
    }

    sealed class ProductState {
        class Failed(val error: ReaderError) : ProductState()

        class Succeeded(val product: Product) : ProductState()
    }

    sealed class BitmapState {
        object Rendering : BitmapState()

        object Idle : BitmapState()

        /**
         * doublePage tells observers whether the bitmap holds two pages side by side.
         */
        class Ready(val bitmap: Bitmap, val doublePage: Boolean) : BitmapState()
    }
}
