/*
 * Holds the summary screen's state in LiveData. initialize loads the product into productState.
 * onProductLoaded then loads the articles that are not advertisements and emits the rubric titles,
 * and selectRubric fills articles with the chosen rubric's subset. The create methods turn
 * articles, rubrics and counts into adapter models styled with one lazily resolved display mode.
 * Search moves through updateSearchText, submitSearch and closeSearch in searchState, where null
 * means closed. Repository and search callbacks switch to the UI thread with runOnUiThread before
 * they set any LiveData value.
 */
package viewmodel

import adapter.ArticlesAdapter
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import assets.AssetsRepository
import com.evdarix.lib.mlkc.utilities.runOnUiThread
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.SharedPrefKeys
import com.evdarix.onereader.data.article.ArticleImageType
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Product
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.feature.search.SearchProvider
import com.evdarix.onereader.feature.search.model.SearchResponseItem
import com.evdarix.onereader.repository.BaseListener
import items.AdapterItem
import java.io.IOException
import model.ArticleModel
import model.CounterModel
import models.OptionModel

/**
 * The summary: the product, the rubrics and the articles of the selected rubric, and the search in
 * the issue through the session's [SearchProvider].
 */
class SummaryViewModel(
    private val readerSession: ReaderSession,
    private val assetsRepository: AssetsRepository,
    private val searchProvider: SearchProvider?,
    private val preferences: SharedPreferences,
    private val hasArticle: Boolean,
    private val allRubricTitle: String
) : ViewModel() {

    /**
     * Outcome of initialize, Loaded or Failed; onProductLoaded also reports a failed article load
     * here as Failed.
     */
    sealed class ProductState {
        data class Loaded(val product: Product) : ProductState()
        data class Failed(val error: ReaderError) : ProductState()
    }

    /**
     * Each state carries the text it is about: the trimmed submitted text, except NotStarted,
     * which keeps the raw typed text.
     */
    sealed class SearchState(open val text: String) {
        data class NotStarted(override val text: String) : SearchState(text)
        data class Searching(override val text: String) : SearchState(text)
        data class Error(override val text: String) : SearchState(text)
        data class LengthError(override val text: String) : SearchState(text)
        data class InternetError(override val text: String) : SearchState(text)
        data class NoResults(override val text: String) : SearchState(text)
        data class Results(override val text: String, val items: List<SearchResponseItem>) : SearchState(text)
    }

    /**
     * RubricsLoaded hands the view the same list kept in rubrics, "all" title first, whose
     * positions selectRubric expects.
     */
    sealed class SummaryEvent {
        data class RubricsLoaded(val rubrics: ArrayList<String>) : SummaryEvent()
        object Refresh : SummaryEvent()
        object RefreshWithoutAnimation : SummaryEvent()
    }

    private val productState = MutableLiveData<ProductState>()
    private val summaryEvents = MutableLiveData<SummaryEvent>()
    private val articles = MutableLiveData<List<IArticle?>>()
    /**
     * Null while no search is open; updateSearchText opens one with NotStarted and closeSearch
     * sets it back to null.
     */
    private val searchState = MutableLiveData<SearchState?>()

    /**
     * Empty until onProductLoaded's callback runs, and onProductLoaded loads only while it is
     * empty, so an issue whose articles are all advertisements is fetched again on each call.
     */
    private var allArticles: List<IArticle> = listOf()
    private var rubrics: ArrayList<String> = arrayListOf()
    private var selectedRubric = 0
    private var searchText = ""
    /**
     * Kept in the view model, which outlives a recreated view, so initialize does its work only on
     * its first call.
     */
    private var initialized = false

    private val displayMode: DisplayMode by lazy {
        // The stored name is matched against the enum names; a missing or unknown name falls back
        // to the default from the reader settings. AUTO, stored or default, becomes LIGHT when the
        // settings disallow auto mode: stored "AUTO" with shouldEnableAutoDisplayMode false gives
        // LIGHT. Being lazy, the mode is read once, so later preference changes do not reach this
        // view model.
        val stored = preferences.getString(SharedPrefKeys.DISPLAY_CONFIG.key, null)
            ?.let { name -> DisplayMode.values().firstOrNull { it.name == name } }
            ?: DisplayMode.defaultFrom(readerSession.readerSettings)
        if (stored == DisplayMode.AUTO && !readerSession.readerSettings.shouldEnableAutoDisplayMode) DisplayMode.LIGHT else stored
    }

    fun productState(): LiveData<ProductState> = productState
    fun summaryEvents(): LiveData<SummaryEvent> = summaryEvents
    fun articles(): LiveData<List<IArticle?>> = articles
    fun searchState(): LiveData<SearchState?> = searchState
    fun allArticles(): List<IArticle> = allArticles
    fun displayMode(): DisplayMode = displayMode

    /** Loads the product once per view model; a recreated view gets the states it already has. */
    fun initialize() {
        // Set before the asynchronous call, so a second call while the product is still loading
        // does not start another load.
        if (initialized) return
        initialized = true
        readerSession.readerListener?.onSummaryOpened(hasArticle)
        readerSession.productRepository.getProduct({ product ->
            runOnUiThread {
                // A null product counts as a failure with a corrupted-product error, so Loaded
                // always carries a product.
                productState.value = product?.let { ProductState.Loaded(it) }
                    ?: ProductState.Failed(ReaderError.ProductError.ProductCorruptedError("No product"))
            }
        }, { error -> runOnUiThread { productState.value = ProductState.Failed(error) } })
    }

    /** Loads the articles and gives the rubrics: "all" first, then each rubric in article order. */
    fun onProductLoaded() {
        // Articles load at most once while the list is non-empty; a later call after success does
        // nothing.
        if (allArticles.isNotEmpty()) return
        readerSession.productRepository.getAllArticles({ list ->
            runOnUiThread {
                // Advertisements are dropped before the rubrics are built, so a rubric used only
                // by advertisements gets no entry.
                allArticles = list.filterNot { it.isAdvertisement }
                rubrics = arrayListOf(allRubricTitle).apply {
                    // Null and blank rubrics are skipped and distinct keeps first appearance
                    // order: articles with rubrics A, B, A and "" give [all, A, B].
                    addAll(allArticles.mapNotNull { it.rubric?.takeIf { rubric -> rubric.isNotBlank() } }.distinct())
                }
                summaryEvents.value = SummaryEvent.RubricsLoaded(rubrics)
            }
        }, { error -> runOnUiThread { productState.value = ProductState.Failed(error) } })
    }

    fun selectRubric(position: Int) {
        selectedRubric = position
        val rubric = rubrics.getOrNull(position)
        // Position 0 is the "all" entry, and a position past the list also shows every article.
        // Otherwise matching is by exact rubric string, so position 2 in [all, A, B] shows only
        // rubric B.
        articles.value = if (position == 0 || rubric == null) allArticles else allArticles.filter { it.rubric == rubric }
    }

    fun onArticleClicked(article: IArticle) {
        readerSession.readerListener?.onArticleChange(article)
    }

    fun createRubricItem(title: String) = OptionModel(title, displayMode)

    /**
     * A summary row is a search row with no headline override and no highlights, so it shows the
     * article's own title and subtitle.
     */
    fun createArticleItem(article: IArticle) = createSearchResultItem(article, article.title, emptyList())

    fun createSearchHeader(count: Int) = CounterModel(count, displayMode)

    /**
     * An article row. The title is the search result's highlighted headline when there is one, and
     * the highlights replace the subtitle.
     */
    fun createSearchResultItem(article: IArticle, headlineWithHighlight: String?, highlights: List<String>): ArticleModel {
        val settings = readerSession.readerSettings
        val isBig = article.isBigImage
        // With summary images on, the big or small summary image is chosen by isBigImage, then the
        // default image; with them off the row gets no loader.
        val image = if (settings.enableSummaryImages) {
            article.images[if (isBig) ArticleImageType.SUMMARY_BIG else ArticleImageType.SUMMARY_SMALL]
                ?: article.images[ArticleImageType.DEFAULT]
        } else null
        return ArticleModel(
            id = article.id,
            type = if (isBig) ArticlesAdapter.ItemType.ARTICLE_BIG_IMAGE else ArticlesAdapter.ItemType.ARTICLE,
            title = headlineWithHighlight ?: article.title,
            subtitle = highlights.takeIf { it.isNotEmpty() }?.joinToString(" … ") ?: article.subtitle,
            rubric = article.rubric,
            readingTime = article.readingTime,
            isBookmarked = article.isBookmarked.takeIf { settings.bookmarkEnabled },
            showSeparator = true,
            isFaceCropEnabled = settings.isFaceCropEnabled,
            displayMode = displayMode
        ).apply {
            // No image leaves loadImage null; otherwise the loader passes the row's context and
            // task to assetsRepository.
            loadImage = image?.let { { context, task -> assetsRepository.load(it, context, task) } }
            // The bookmark click handler exists only when bookmarks are enabled.
            onBookmarkClick = { toggleBookmark(article) }.takeIf { settings.bookmarkEnabled }
        }
    }

    private fun toggleBookmark(article: IArticle) {
        // Without a host listener the tap changes nothing.
        val listener = readerSession.readerListener ?: return
        listener.onArticleBookMarkClicked(article, false, object : BaseListener<Boolean> {
            override fun onSuccessListener(result: Boolean) {
                runOnUiThread {
                    // The article object itself changes, so allArticles and any filtered list,
                    // which hold the same objects, all see the new flag.
                    article.isBookmarked = result
                    // The rows are rebuilt from the articles, with the new bookmark.
                    articles.value = articles.value
                }
            }
        })
    }

    /**
     * One option row per rubric in list order, so a row's position is the one selectRubric takes.
     */
    fun rubricItems(animateItems: Boolean): List<AdapterItem?> = rubrics.map { createRubricItem(it) }

    /**
     * Null entries are dropped; before any rubric is selected articles has no value and the list
     * is empty.
     */
    fun articleItems(animateItems: Boolean): List<ArticlesAdapter.Item> =
        articles.value.orEmpty().filterNotNull().map { createArticleItem(it) }

    /** Opens the search on the first call; an empty text goes back to the not started state. */
    fun updateSearchText(text: String) {
        // searchText always follows the input, but the state changes only when the search opens or
        // the text is cleared, so shown results stay while the user types, until submitSearch.
        searchText = text
        if (searchState.value == null || text.isEmpty()) {
            searchState.value = SearchState.NotStarted(text)
        }
    }

    fun closeSearch() {
        searchText = ""
        // The next updateSearchText then opens the search again with NotStarted.
        searchState.value = null
    }

    fun submitSearch() {
        // Without a search provider, submitting leaves the state unchanged.
        val provider = searchProvider ?: return
        val text = searchText.trim()
        // The trimmed length counts: "  ab  " gives LengthError("ab") against the minimum of 3.
        if (text.length < MIN_SEARCH_LENGTH) {
            searchState.value = SearchState.LengthError(text)
            return
        }
        // Set before the provider is called, because the callback compares its text with the
        // current Searching text.
        searchState.value = SearchState.Searching(text)
        provider.search(text) { result ->
            runOnUiThread {
                // An answer to an older search, or one that comes after the search was closed, is
                // dropped.
                if ((searchState.value as? SearchState.Searching)?.text != text) return@runOnUiThread
                // An empty item list becomes NoResults; an IOException becomes InternetError and
                // any other failure Error.
                searchState.value = result.fold(
                    onSuccess = { response ->
                        if (response.items.isEmpty()) SearchState.NoResults(text)
                        else SearchState.Results(text, response.items)
                    },
                    onFailure = { error ->
                        if (error is IOException) SearchState.InternetError(text) else SearchState.Error(text)
                    }
                )
            }
        }
    }

    private companion object {
        /**
         * Minimum trimmed length that submitSearch sends to the provider.
         */
        const val MIN_SEARCH_LENGTH = 3
    }
}
