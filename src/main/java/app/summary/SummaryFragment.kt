/*
 * Shows a product's articles in a full-screen dialog, grouped by rubric chips, with an optional
 * search mode that replaces the list with matching articles. It builds a SummaryViewModel from the
 * reader session and then reacts to its LiveData. Product state styles the toolbar, summary events
 * deliver rubrics and refreshes, the article list fills the vertical recycler, and search state
 * switches between the browse and search layouts. currentPosition and scrollRestored work together
 * so the list returns once to a saved row after recreation. canDismiss and isDismissing make sure
 * the slide-out animation runs only once before the chosen article is handed to a reader fragment
 * in the parent fragment manager.
 */
package app.summary

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.product.PageDirection
import com.evdarix.onereader.data.product.Product
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.onereader.feature.article.ArticleReaderFragment
import com.evdarix.onereader.feature.base.view.layout.CenterLayoutManager
import com.evdarix.onereader.feature.summary.view.SummarySearchEmptyView
import com.evdarix.onereader.feature.summary.view.SummarySearchView
import com.evdarix.onereader.utils.animateEnterAlpha
import com.evdarix.onereader.utils.animateExitAlpha
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show
import com.evdarix.onereader.utils.translateFromLeftToRight
import com.evdarix.onereader.utils.translateFromRightToLeft

import app.reader.ReaderDialogFragment
import reader.ReaderFragment

import viewmodel.SummaryViewModel
import viewmodel.SummaryViewModel.ProductState
import viewmodel.SummaryViewModel.SearchState
import viewmodel.SummaryViewModel.SummaryEvent
import viewmodel.SummaryViewModelFactory

import viewbinding.SummaryBinding

import models.ReaderState

import pdf.loader.AdvertRouter

import ui.reader.applyCloseButtonPadding
import ui.reader.applyThemeStyle
import ui.reader.bindModel

import assets.AssetsRepository
import windowinsets.applyWindowInsets
import windowinsets.updateMargins
import windowinsets.updatePadding
import preferences.AppPreferences
import colors.DisplayModeColors3

import adapter.ArticlesAdapter.Item as OptionModel

import adapter.ArticlesAdapter
import adapter.RubricsAdapter

internal class SummaryFragment : ReaderDialogFragment() {

    /**
     * Taken from the reader session in onCreate and required to build the view model; if it is
     * null, no view model is created.
     */
    private var assetsRepository: AssetsRepository? = null

    /**
     * Index of the first visible article row. It is recorded whenever scrolling settles, saved
     * under "currentArticlesPosition", and used by restoreScrollPosition after the next list
     * submission.
     */
    private var currentPosition: Int = 0
    /**
     * While false, the next article submission scrolls to currentPosition and then sets this to
     * true. While true, the first rubric change resets currentPosition to 0 so the new rubric
     * starts at the top.
     */
    private var scrollRestored: Boolean = false

    private val rubricsAdapter by lazy {
        RubricsAdapter()
    }

    private var viewModel: SummaryViewModel? = null

    /**
     * Cleared in onDestroyView; every method that touches views reads it into a local and returns
     * early when it is null.
     */
    private var binding: SummaryBinding? = null

    /**
     * Assigned only when productState emits Loaded; showSummaryToolbar reads its subtitle and is
     * only called right after that assignment.
     */
    private lateinit var product: Product

    /**
     * The reverse-layout flag is read on first access and set again when a product loads. The
     * isInitialized check stops that first access from throwing when no product has been loaded
     * yet; in that case the layout is not reversed.
     */
    private val centerLayoutManager by lazy {
        CenterLayoutManager(
            requireContext(),
            RecyclerView.HORIZONTAL,
            useReverseLayout = (::product.isInitialized && product.direction == PageDirection.RIGHT_TO_LEFT)
        )
    }

    /**
     * Stays true until the exit animation finishes, then turns false, so tryDismiss reports false
     * and does not animate again.
     */
    private var canDismiss = true

    /**
     * Both are looked up by class-name tag in the parent fragment manager. articleFragment is
     * preferred when a selected article is delivered, and it also receives onSummaryClosed.
     */
    private var articleFragment: ArticleReaderFragment? = null
    private var pageFragment: ReaderFragment? = null
    private var selectedArticle: IArticle? = null

    /**
     * True while the exit animation is running, so a repeated back press or tap cannot start a
     * second animation.
     */
    private var isDismissing: Boolean = false

    private val articlesAdapter by lazy { ArticlesAdapter() }

    /**
     * One shared animator. Search and hidden states detach it from the article list, and
     * showArticles or closing the search puts it back.
     */
    private val itemAnimator by lazy { DefaultItemAnimator() }

    private val linearLayoutManager by lazy { LinearLayoutManager(requireContext()) }

    override fun getTheme(): Int = R.style.ORFullScreenDialog

    companion object {
        /**
         * The position given here is where the list scrolls on its first submission, because
         * scrollRestored starts false.
         */
        fun newInstance(currentPosition: Int) =
            SummaryFragment().apply {
                this.currentPosition = currentPosition
                this.scrollRestored = false
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A fragment recreated by the framework is built without newInstance, so this saved key is
        // the only way currentPosition survives recreation.
        savedInstanceState?.let {
            if (it.containsKey("currentArticlesPosition")) {
                currentPosition = it.getInt("currentArticlesPosition")
            }
        }

        val appPreferences = AppPreferences.get(requireContext())

        assetsRepository = readerSession?.assetsRepository

        // Either lookup may yield null; whether an article reader exists is also passed to the
        // view model as hasArticle.
        articleFragment =
            parentFragmentManager.findFragmentByTag(ArticleReaderFragment::class.java.name) as ArticleReaderFragment?
        pageFragment =
            parentFragmentManager.findFragmentByTag(ReaderFragment::class.java.name) as ReaderFragment?

        viewModel = ViewModelProvider(
            this,
            SummaryViewModelFactory(
                readerSession = readerSession ?: return,
                assetsRepository = assetsRepository ?: return,
                newSearchProvider = readerSession?.searchProvider,
                appPreferences = appPreferences,
                hasArticle = articleFragment != null,
                allRubricTitle = requireContext().getString(R.string.or_summary_all_rubric)
            )
        )[SummaryViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = SummaryBinding.inflate(inflater, container, false)
        this.binding = binding

        binding.apply {
            // The top inset pads the toolbar, the side insets push the close and summary buttons
            // inward, and both recyclers get side padding. Only the article list takes the bottom
            // inset.
            root.applyWindowInsets { insets ->
                toolbar.root
                    .updatePadding(top = insets.top)

                toolbar.closeButton
                    .updateMargins(left = insets.left)

                toolbar.summaryButton
                    .updateMargins(right = insets.right)

                rubricsRecycler
                    .updatePadding(
                        left = insets.left,
                        right = insets.right
                    )

                articlesRecycler
                    .updatePadding(
                        bottom = insets.bottom,
                        left = insets.left,
                        right = insets.right
                    )
            }
        }
        return binding.root
    }

    /**
     * Tells the article reader that the summary is gone before the binding is dropped.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        articleFragment?.onSummaryClosed()
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Same key that onCreate reads back.
        outState.putInt("currentArticlesPosition", currentPosition)
    }

    /**
     * Setup order matters here. The recyclers get their adapters before the observers start
     * submitting lists, and setupSearch registers the search-state observer before observeArticles
     * checks the current search state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        animateIn()
        viewModel?.initialize()
        setupSearch()
        setupClickListeners()
        setupRecyclers()
        observeArticleState()
        observeNavigation()
        observeArticles()
        setupKeyListener()
    }

    /**
     * Called by the close button, the background, the back key and a read click. It returns true
     * as long as the fragment can still be dismissed, even while an exit animation is already
     * running, and false once dismissal has finished.
     */
    fun tryDismiss(): Boolean {
        if (canDismiss && !isDismissing) {
            animateOut()
        }
        return canDismiss
    }

    /**
     * Hands the article to the view model only; the dialog stays open.
     */
    private fun openArticle(article: IArticle) {
        viewModel?.onArticleClicked(article)
    }

    /**
     * The article is remembered here and delivered only when the exit animation completes in
     * animateOut.
     */
    private fun selectArticle(article: IArticle) {
        selectedArticle = article
        tryDismiss()
    }

    /**
     * submitAdapters suppresses layout on both recyclers, so newly delivered rubrics lift that
     * suppression first. Each item's click selects its own index, and the first rubric is selected
     * right away.
     */
    private fun submitRubrics(rubrics: ArrayList<String>) {
        val binding = binding ?: return

        binding.articlesRecycler.suppressLayout(false)
        binding.rubricsRecycler.suppressLayout(false)

        rubricsAdapter.submitList(
            rubrics
                .mapIndexed { index, rubricTitle ->
                    viewModel?.createRubricItem(rubricTitle).apply {
                        this?.setOnClick { selectPosition(index) }
                    }
                }
        )

        selectPosition(0)
    }

    /**
     * Example: restored with currentPosition 12. RubricsLoaded calls selectPosition(0) while
     * scrollRestored is false, so 12 is kept and the list scrolls to row 12. A later tap on rubric
     * 3 finds scrollRestored true, resets currentPosition to 0, and the next list starts at the
     * top.
     */
    private fun selectPosition(position: Int) {
        if (scrollRestored) {
            currentPosition = 0
            scrollRestored = false
        }
        viewModel?.selectRubric(position)

        rubricsAdapter.setSelectedPosition(position)
        // Brings the chosen chip to offset 0 in the rubric strip.
        centerLayoutManager.scrollToPositionWithOffset(position, 0)
    }

    /**
     * The callback passed to submitList runs once the new list has been applied, and it triggers
     * the scroll restore.
     */
    private fun submitArticles(articles: List<OptionModel>) {
        articlesAdapter.submitList(articles) {
            onArticlesSubmitted()
        }
    }

    private fun onCloseClick(view: View) {
        tryDismiss()
    }

    /**
     * Attached to the article list: any touch drops focus from the search field. Returning false
     * lets the recycler still handle the touch and scroll.
     */
    private fun onToolbarTouch(
        binding: SummaryBinding,
        v: View,
        event: MotionEvent?
    ): Boolean {
        binding.toolbar.searchView.clearFocus()
        return false
    }

    /**
     * Back is consumed so the dialog's default cancel never runs and dismissal always goes through
     * the animation. Both key-down and key-up arrive here; isDismissing keeps the second one from
     * restarting the animation.
     */
    private fun onDialogKey(
        di: DialogInterface,
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            tryDismiss()
            return true
        }
        return false
    }

    private fun onBackgroundClick(view: View) {
        tryDismiss()
    }

    private fun setupKeyListener() {
        dialog?.setOnKeyListener { dialogInterface, keyCode, keyEvent ->
            onDialogKey(dialogInterface, keyCode, keyEvent)
        }
    }

    /**
     * The 100 ms delay gives the rows time to lay out before scrolling. If the view is already
     * gone, nothing is posted.
     */
    private fun onArticlesSubmitted() {
        binding?.articlesRecycler?.visibility = View.VISIBLE

        //wait for item to be layout
        view?.postDelayed({
            restoreScrollPosition()
        }, 100)
    }

    /**
     * Scrolls only once per reset of scrollRestored, so later list updates keep the user's
     * position.
     */
    private fun restoreScrollPosition() {
        if (!scrollRestored) {
            linearLayoutManager.scrollToPositionWithOffset(currentPosition, 0)
            scrollRestored = true
        }
    }

    /**
     * When the slide-out finishes, the fragment dismisses itself and passes any selected article
     * to articleFragment. It falls back to pageFragment when that expression yields null, as it
     * does when no article fragment was found. The background fades out at the same time.
     */
    private fun animateOut() {
        val binding = binding ?: return
        isDismissing = true
        binding.summaryConstraint.translateFromLeftToRight {
            canDismiss = false
            isDismissing = false
            dismiss()
            selectedArticle?.let { article ->
                articleFragment?.showArticle(article) ?: pageFragment?.goToArticle(article)
            }
        }

        binding.transparentBackground.animateExitAlpha()
    }

    private fun animateIn() {
        binding?.apply {
            summaryConstraint.translateFromRightToLeft()
            transparentBackground.animateEnterAlpha()
        }
    }

    /**
     * If a search state already exists, this observer is never registered and the search observer
     * drives the list instead. Empty emissions are ignored, so the previous list stays on screen.
     * Null articles and items the view model declines are dropped.
     */
    private fun observeArticles() {
        val hasSearched = viewModel?.searchState()?.value != null

        if (hasSearched) return

        viewModel?.articles()?.observe(viewLifecycleOwner) {

            if (it.isNotEmpty()) {

                val articlesBinding = it.filterNotNull().mapNotNull { article ->
                    viewModel?.createArticleItem(article)?.apply {
                        this.setOnArticleClick { openArticle(article) }
                        this.setOnReadClick { selectArticle(article) }
                    }
                }

                submitArticles(articlesBinding)
            }
        }
    }

    /**
     * distinctUntilChanged drops an event equal to the one before it, so two identical events in a
     * row are handled once. RefreshWithoutAnimation resubmits both lists with item animation
     * turned off.
     */
    private fun observeNavigation() {
        viewModel?.summaryEvents()?.distinctUntilChanged()?.observe(viewLifecycleOwner) {
            when (it) {
                is SummaryEvent.RubricsLoaded ->
                    submitRubrics(it.rubrics)
                is SummaryEvent.Refresh ->
                    submitAdapters()
                SummaryEvent.RefreshWithoutAnimation -> refreshArticles()
                else -> {}
            }
        }
    }

    /**
     * product is assigned before anything reads it. The rubric strip is reversed for right-to-left
     * products, and only then is the toolbar styled and the view model told the product is loaded.
     */
    private fun observeArticleState() {
        viewModel?.productState()?.distinctUntilChanged()?.observe(viewLifecycleOwner) {
            if (it is ProductState.Loaded) {
                product = it.product
                centerLayoutManager.reverseLayout = product.direction == PageDirection.RIGHT_TO_LEFT
                showSummaryToolbar()
                viewModel?.onProductLoaded()
            }
        }
    }

    /**
     * Returns silently if the binding, session, reader settings or view model is missing. The
     * background color follows the display mode, and any mode other than DARK or LIGHT uses the
     * default summary background.
     */
    private fun showSummaryToolbar() {
        val binding = binding ?: return
        val session = readerSession ?: return
        val appSettings = session.readerSettings ?: return
        val viewModel = viewModel ?: return

        val state = ReaderState.Defaults.create(
            appSettings,
            getString(R.string.or_summary),
            product.subtitle
        )

        binding.toolbar.bindModel(state, viewModel.displayMode())
        binding.toolbar.applyCloseButtonPadding()
        binding.toolbar.applyThemeStyle(
            model = state,
            displayMode = viewModel.displayMode(),
            activity = requireActivity()
        )

        val color = when (viewModel.displayMode()) {
            DisplayMode.DARK -> {
                ContextCompat.getColor(
                    requireContext(),
                    R.color.or_summary_background_dark
                )
            }
            DisplayMode.LIGHT -> {
                ContextCompat.getColor(
                    requireContext(),
                    R.color.or_summary_background_light
                )
            }
            else -> {
                ContextCompat.getColor(
                    requireContext(),
                    R.color.or_summary_background
                )
            }
        }

        binding.summaryConstraint.setBackgroundColor(color)
    }

    /**
     * Without a search provider, the search button is hidden and nothing else is set up. Otherwise
     * the summary button is hidden, and a view model that is missing is treated as
     * DisplayMode.AUTO. In the state observer, null means no search is active: the browse layout
     * returns and articles are reloaded from the view model. Every other state shows the search
     * field. Searching empties the list, each error or empty state gets its own empty view, and
     * Results hides the rubrics and shows matches without animation.
     */
    private fun setupSearch() {
        val binding = binding ?: return

        if (readerSession?.searchProvider == null) {
            binding.toolbar.searchButton.hide()
            return
        }

        binding.toolbar.summaryButton.hide()

        val displayMode = viewModel?.displayMode() ?: DisplayMode.AUTO
        binding.searchEmptyView.displayMode = displayMode
        binding.toolbar.searchView.setDisplayMode(displayMode)

        viewModel?.searchState()?.observe(viewLifecycleOwner) {
            val binding = this@SummaryFragment.binding ?: return@observe
            when {
                it == null -> {
                    hideSearchView()
                    binding.searchEmptyView.state = null
                    showArticles()
                    loadArticles()
                }
                it is SearchState.NotStarted -> {
                    hideArticles()
                    showSearchView()
                    binding.searchEmptyView.state = SummarySearchEmptyView.SearchEmptyState.NotStartedState
                }
                it is SearchState.Searching -> {
                    hideArticles()
                    showSearchView()
                    binding.searchEmptyView.state = null
                    showEmptyState()
                }
                it is SearchState.Error -> {
                    hideArticles()
                    showSearchView()
                    binding.searchEmptyView.state = SummarySearchEmptyView.SearchEmptyState.ErrorState
                }
                it is SearchState.LengthError -> {
                    hideArticles()
                    showSearchView()
                    binding.searchEmptyView.state = SummarySearchEmptyView.SearchEmptyState.LengthErrorState
                }
                it is SearchState.InternetError -> {
                    hideArticles()
                    showSearchView()
                    binding.searchEmptyView.state = SummarySearchEmptyView.SearchEmptyState.InternetErrorState
                }
                it is SearchState.NoResults -> {
                    hideArticles()
                    showSearchView()
                    binding.searchEmptyView.state = SummarySearchEmptyView.SearchEmptyState.SearchResultEmpty(it.text)
                }
                it is SearchState.Results -> {
                    binding.rubricsRecycler.visibility = View.GONE
                    binding.articlesRecycler.itemAnimator = null
                    binding.articlesRecycler.visibility = View.VISIBLE
                    showSearchView()
                    binding.searchEmptyView.state = null

                    showSearchResults()
                }
                else -> {}
            }
        }

        // A search state that outlived the view, such as after recreation, puts its text back into
        // the field.
        viewModel?.searchState()?.value?.let {
            binding.toolbar.searchView.setSearchedText(it.text)
        }

        binding.toolbar.searchView.attachListeners()
        binding.toolbar.searchView.setOnSummarySearchListener(object : SummarySearchView.SearchListener {
            override fun onSearchTextChanged(newSearchText: String) {
                viewModel?.updateSearchText(newSearchText)
            }

            // Closing the search also reattaches the shared item animator that the search states
            // removed.
            override fun onSearchClosed() {
                viewModel?.closeSearch()
                this@SummaryFragment.binding?.articlesRecycler?.itemAnimator = itemAnimator
            }

            override fun onSearchSubmitted() {
                viewModel?.submitSearch()
            }
        })

        binding.toolbar.searchButton.apply {
            show()
            ImageViewCompat.setImageTintList(
                this,
                DisplayModeColors3.iconTint(displayMode, requireContext())
            )
            // Tapping the button only sends empty search text to the view model.
            setOnClickListener(::onSearchClick)
        }

        // Retry resubmits the current search text.
        binding.searchEmptyView.onRetry = {
            viewModel?.submitSearch()
        }

    }

    /**
     * Returns unless the current state is Results. The header is built from the number of results,
     * while the rows follow the order of allArticles and include only matched articles. Example:
     * with 5 results of which 3 match an article, the header receives 5 and 3 rows appear.
     */
    private fun showSearchResults() {

        val resultState = viewModel
            ?.searchState()
            ?.value
            ?.takeIf { it is SearchState.Results }
            ?.let { it as? SearchState.Results } ?: return

        val searchResultHeader = viewModel?.createSearchHeader(
            resultState.items.size,
        )

        val articles = viewModel
            ?.allArticles()

        // Only articles whose id matches a result's mid get a row, with the result's highlighted
        // headline and highlights.
        val articlesAdapter = articles
            ?.mapNotNull { article ->
                val searchResult =
                    resultState.items.firstOrNull { it.article.mid == article.id } ?: return@mapNotNull null

                viewModel
                    ?.createSearchResultItem(
                        article = article,
                        headlineWithHighlight = searchResult?.article?.title,
                        highlights = searchResult?.highlights ?: emptyList()
                    )?.apply {
                        this.setOnArticleClick { openArticle(article) }
                        this.setOnReadClick {
                            // The read action opens the article through AdvertRouter with the full
                            // article list. Outside OneReaderActivity, it throws instead.
                            if (activity is OneReaderActivity) {
                                binding?.toolbar?.searchView?.apply {
                                    clearFocus()
                                }
                                AdvertRouter.openArticles(
                                    parentActivity = activity as OneReaderActivity,
                                    articles = viewModel?.allArticles() ?: emptyList(),
                                    selectedArticle = article
                                )
                            } else {
                                throw Exception(
                                    "Parent Activity should be " +
                                            "OneReaderActivity"
                                )
                            }
                        }
                    }
            } ?: listOf()

        //Need to set before submitting on the adapters
        scrollRestored = false
        // Resetting here makes the submit callback scroll the results to the top rather than to an
        // old browse position.
        currentPosition = 0
        submitArticles(listOfNotNull(searchResultHeader) + articlesAdapter)
    }

    /**
     * Hides both lists and submits an empty list. The commit callback in onArticlesSubmitted then
     * makes the article list visible again.
     */
    private fun showEmptyState() {
        val binding = binding ?: return
        binding.rubricsRecycler.visibility = View.GONE
        binding.articlesRecycler.visibility = View.GONE
        submitArticles(listOf())
    }

    /**
     * Reads the articles value synchronously; with no value, an empty list is submitted. Unlike
     * observeArticles, the read action here also clears focus from the search field first.
     */
    private fun loadArticles() {
        val binding = binding ?: return

        val articles = viewModel
            ?.articles()
            ?.value
            ?.filterNotNull()
            ?.mapNotNull { article ->
                viewModel?.createArticleItem(article)
                    ?.apply {
                        this.setOnArticleClick { openArticle(article) }
                        this.setOnReadClick {
                            this@SummaryFragment.binding?.toolbar?.searchView?.clearFocus()
                            selectArticle(article)
                        }
                    }
            }

        //Need to set before submitting on the adapters
        scrollRestored = false
        // Reset before submitting so the reloaded list opens at its first row.
        currentPosition = 0

        binding.rubricsRecycler.visibility = View.VISIBLE
        binding.articlesRecycler.visibility = View.VISIBLE

        submitArticles(articles ?: listOf())
    }

    /**
     * Paired with hideArticles: the shared animator is attached only while the browse lists are
     * shown.
     */
    private fun showArticles() {
        val binding = binding ?: return
        binding.rubricsRecycler.visibility = View.VISIBLE
        binding.articlesRecycler.visibility = View.VISIBLE
        binding.articlesRecycler.itemAnimator = itemAnimator
    }

    private fun hideArticles() {
        val binding = binding ?: return
        binding.rubricsRecycler.visibility = View.GONE
        binding.articlesRecycler.visibility = View.GONE
        binding.articlesRecycler.itemAnimator = null
    }

    private fun showSearchView() {
        val binding = binding ?: return
        binding.toolbar.searchView.visibility = View.VISIBLE
    }

    private fun hideSearchView() {
        val binding = binding ?: return
        binding.toolbar.searchView.visibility = View.GONE
    }

    /**
     * Both the close button and a tap outside the panel go through tryDismiss, so they share the
     * animated exit.
     */
    private fun setupClickListeners() {
        binding?.apply {
            toolbar.closeButton.setOnClickListener(::onCloseClick)
            transparentBackground.setOnClickListener(::onBackgroundClick)
        }
    }

    private fun onSearchClick(view: View) {
        viewModel?.updateSearchText("")
    }

    /**
     * Once scrolling goes idle, the first visible row is stored as currentPosition; that value is
     * what onSaveInstanceState writes out.
     */
    private fun setupRecyclers() {
        binding?.apply {
            articlesRecycler.layoutManager = linearLayoutManager
            articlesRecycler.itemAnimator = itemAnimator
            articlesRecycler.adapter = articlesAdapter

            articlesRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        currentPosition = linearLayoutManager.findFirstVisibleItemPosition()
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                }
            })

            articlesRecycler.setOnTouchListener { v, event -> onToolbarTouch(this, v, event) }

            rubricsRecycler.layoutManager = centerLayoutManager
            rubricsRecycler.adapter = rubricsAdapter
        }
    }

    /**
     * Layout on both recyclers is suppressed while the new lists are submitted, and only
     * submitRubrics lifts it on the next RubricsLoaded event. animateItems is passed through to
     * the view model's item builders.
     */
    private fun submitAdapters(animateItems: Boolean = true) {
        val binding = binding ?: return

        binding.rubricsRecycler.suppressLayout(true)
        rubricsAdapter.submitList(viewModel?.rubricItems(animateItems))

        binding.articlesRecycler.suppressLayout(true)
        articlesAdapter.submitList(viewModel?.articleItems(animateItems))
    }

    /**
     * Used for RefreshWithoutAnimation: the same resubmission, with animation turned off.
     */
    private fun refreshArticles() {
        val animateItems = false
        submitAdapters(animateItems)
    }
}
