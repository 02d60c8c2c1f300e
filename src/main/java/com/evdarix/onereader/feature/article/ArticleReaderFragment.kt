/*
 * Shows a list of articles with two page-preview cards. When the reader's first page changes, a
 * page bitmap is requested from the session's assets repository, the cards slide in the direction
 * of travel, and the paired reader fragment opens that page. onViewCreated builds the view model
 * from the reader session and from the article or search results given to newInstance, then wires
 * buttons, the toolbar and observers in order. All of that setup is skipped when there is no
 * session. When a search result list is present, the toolbar can switch to a counter that follows
 * the list's scroll position.
 */
package com.evdarix.onereader.feature.article

import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import androidx.recyclerview.widget.RecyclerView
import com.evdarix.onereader.R
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.databinding.OrArticlesPersonalizeButtonsBinding
import com.evdarix.onereader.databinding.OrToolbarBinding
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.onereader.feature.base.view.OrFallbackView
import com.evdarix.onereader.feature.base.view.layout.PreloadLinearLayoutManager
import com.evdarix.onereader.repository.BaseListener
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show
import com.evdarix.onereader.utils.translateFromCurrentPositionToLeftWithAlpha
import com.evdarix.onereader.utils.translateFromCurrentPositionToRightWithAlpha
import com.evdarix.onereader.utils.translateFromLeftToCurrentPositionWithAlpha
import com.evdarix.onereader.utils.translateFromRightToCurrentPositionWithAlpha
import com.evdarix.onereader.utils.translateToBottom
import viewbinding.ArticlesBinding
import app.article.viewmodel.ArticleReaderViewModel
import app.article.viewmodel.FixedArticlesViewModel
import app.article.viewmodel.FixedArticlesViewModelFactory
import reader.ReaderFragment
import pdf.loader.AdvertRouter
import ui.reader.setSummaryVisible
import systembars.navigationBarHeight
import assets.AssetUriListener
import assets.AssetsRepository
import insets.applyInsetMargin as applyMargins
import insets.applyInsetPadding as applyPadding
import insets.applyInsets as onApplyWindowInsets
import helper.AppPreferences

/**
 * Supplies BaseArticleFragment's views through overridden properties read from articlesBinding, so
 * they are null outside the view lifecycle.
 */
class ArticleReaderFragment : BaseArticleFragment() {
    private var pageRenderer: AssetsRepository? = null
    private var currentArticle: IArticle? = null
    private var searchResults: List<IArticle>? = null
    /**
     * Last page received from firstPageLive; showPage compares a new page against it to pick the
     * slide direction, e.g. going from 5 to 3 slides the second card in from the left and the main
     * card out to the right.
     */
    private var currentPage: Int = 0

    private var articlesBinding: ArticlesBinding? = null
    private var pagerFragment: ReaderFragment? = null

    /**
     * The one page load being tracked; showPage cancels and replaces it, and onStop cancels it.
     */
    private var activeLoadRequest: AssetUriListener? = null


    /**
     * Puts the requested page into the second card right away and copies it into the main card
     * when the slide ends, or at once when the page is unchanged; returns early without a binding.
     */
    private fun showPage(pageNumber: Int) {
        val binding = articlesBinding ?: return

        // Shared by the load listener and the animation-end callback; it is non-null only after
        // the listener has run.
        var bitmap: Bitmap? = null
        // Set when the main fish-eye image has to be filled once the bitmap arrives
        var imageMissing = false

        val listener = object : BaseListener<Bitmap> {
            override fun onSuccessListener(result: Bitmap) {
                // Re-reads the binding because the result can arrive after the view is gone, in
                // which case the bitmap is not stored or shown.
                val binding = articlesBinding ?: return

                bitmap = result

                binding.secondFishEyeImage.setImageBitmap(result)

                // Fills the main card late when it was already shown without a bitmap.
                if (imageMissing) {
                    binding.mainFishEyeImage.setImageBitmap(result)
                }
            }
        }

        // Cancels the previous page's load before starting this one, so activeLoadRequest only
        // ever holds the newest request.
        activeLoadRequest?.cancel()
        val request = AssetUriListener(listener)
        pageRenderer?.loadPage(requireContext(), pageNumber, null, request)
        activeLoadRequest = request

        // Uses whatever the listener has already delivered; if the result comes later, bitmap is
        // still null here and the listener sets the image itself.
        binding.secondFishEyeImage.setImageBitmap(bitmap)
        binding.secondFishEyePageNumber.text = requireContext().resources.getString(R.string.or_pdf_page_indicator, pageNumber)

        // Runs after the main card has slid out: copies the current bitmap and page number into
        // it, flags a late fill if no bitmap has arrived, then snaps the card back to rest at full
        // opacity with no animation.
        val onAnimationEnd: () -> Unit = {
            binding.mainFishEyeImage.setImageBitmap(bitmap)
            binding.mainFishEyePageNumber.text = requireContext().resources.getString(R.string.or_pdf_page_indicator, pageNumber)

            if (bitmap == null) {
                imageMissing = true
            }

            binding.mainFishEyeCardView.animate().translationX(0f).alpha(1f).setDuration(0)
        }
        if (pageNumber < currentPage) {
            binding.secondFishEyeCardView.translateFromLeftToCurrentPositionWithAlpha()
            binding.mainFishEyeCardView.translateFromCurrentPositionToRightWithAlpha(onAnimationEnd)
        } else if (pageNumber > currentPage) {
            binding.secondFishEyeCardView.translateFromRightToCurrentPositionWithAlpha()
            binding.mainFishEyeCardView.translateFromCurrentPositionToLeftWithAlpha(onAnimationEnd)
        } else {
            // Same page: no slide, the main card is updated in place.
            binding.mainFishEyePageNumber.text = requireContext().resources.getString(R.string.or_pdf_page_indicator, pageNumber)
            bitmap?.let {
                binding.mainFishEyeImage.setImageBitmap(it)
            } ?: run {
                imageMissing = true
            }
        }

    }

    /**
     * The cast assumes onViewCreated has already set a FixedArticlesViewModel; it throws if
     * viewModel is null.
     */
    private fun onSummaryClick(view: View) {
        val hasArticles = (viewModel as FixedArticlesViewModel).articles != null
        AdvertRouter.showSummary((requireActivity() as OneReaderActivity), hasArticles = hasArticles)
    }

    private fun onSearchClick(view: View) {
        val fragmentManager = parentFragmentManager
        // Falls back to page index 0 when there is no view model.
        AdvertRouter.showSearch(fragmentManager, viewModel?.pageIndex ?: 0)
    }

    /**
     * Does nothing unless the view model holds an article list. The counter starts at the current
     * article's position, e.g. index 2 in a list of 10 gives updateCounter(2, 10), and indexOf
     * gives -1 for an article not in the list.
     */
    private fun observeSearchResults() {
        val binding = articlesBinding ?: return

        (viewModel as FixedArticlesViewModel?)?.let { viewModel ->
            viewModel.articles?.let { articles ->
                viewModel.displayModeLive.observe(viewLifecycleOwner) { displayMode ->
                    val binding = articlesBinding ?: return@observe

                    binding.toolbar.searchResultCounter.setDisplayMode(displayMode)
                }

                binding.toolbar.searchResultCounter.updateCounter(articles.indexOf(viewModel.currentArticle), articles.size)

                articlesRecycler?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        // Only the idle state updates, so the counter is not recalculated during
                        // drags or flings.
                        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                            return
                        }

                        val firstItem = (articlesRecycler?.layoutManager as PreloadLinearLayoutManager?)?.findFirstCompletelyVisibleItemPosition()
                        firstItem?.let {
                            toolbar?.searchResultCounter?.updateCounter(it, articles.size)
                        }
                    }
                })
            }
        }
    }

    /**
     * currentPage is stored before showPage runs, and the pager fragment found in onViewCreated
     * opens the same page.
     */
    private fun observeCurrentPage() {
        viewModel?.firstPageLive?.observe(viewLifecycleOwner) {
            currentPage = it
            showPage(it)
            pagerFragment?.openPage(it, true)
        }
    }

    fun observeState() {
        // distinctUntilChanged drops a state equal to the previous one, so the toolbar is not
        // refreshed twice for the same state.
        viewModel?.contentState?.distinctUntilChanged()?.observe(viewLifecycleOwner) { state ->
            when (state) {
                is ArticleReaderViewModel.ViewState.ProductState -> {
                    updateToolbar()
                }
                is ArticleReaderViewModel.ViewState.ErrorState -> {
                    viewModel?.postError(state.error)
                }
            }
        }
    }

    override fun setupBottomButtons() {
        super.setupBottomButtons()
        val binding = articlesBinding ?: return

        // Tapping the main preview card opens the summary.
        binding.mainFishEyeCardView.setOnClickListener(::onSummaryClick)
    }

    override val articlesConstraintLayout: ConstraintLayout?
        get() = articlesBinding?.articlesConstraintLayout

    override val articlesRecycler: RecyclerView?
        get() = articlesBinding?.articlesRecycler

    override val progressBar: ProgressBar?
        get() = articlesBinding?.progressBar

    override val toolbar: OrToolbarBinding?
        get() = articlesBinding?.toolbar

    override fun setupToolbar() {
        super.setupToolbar()
        val binding = articlesBinding ?: return

        binding.toolbar.summaryButton.setOnClickListener(::onSearchClick)
        binding.toolbar.searchButton.setOnClickListener(::onSearchClick)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        articlesBinding = ArticlesBinding.inflate(inflater, container, false)
        // Bound to the same root, so both bindings look up their views inside the one inflated
        // layout.
        personalizeBinding = OrArticlesPersonalizeButtonsBinding.bind(articlesBinding?.root!!)

        return articlesBinding?.root!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Must run before articlesBinding is nulled, because articlesRecycler reads through the
        // binding and would be null afterwards.
        articlesRecycler?.clearOnScrollListeners()
        articlesBinding = null
    }

    override fun onPause() {
        super.onPause()
        // Only when the fragment is being removed, not on every pause: a landscape-only session
        // locks the activity to landscape.
        if (isRemoving)
        {
            readerSession?.let {
                if (it.readerSettings?.isLandscapeOnly == true) {
                    activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops a pending page load once the fragment is no longer visible.
        activeLoadRequest?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar pads for the top inset, edge buttons and both preview cards take side
        // margins, and the bottom buttons pad left, right and bottom.
        view.onApplyWindowInsets { insets ->
            toolbar?.root?.let { it.applyPadding(top = insets.top) }
            toolbar?.closeButton?.let { it.applyMargins(left = insets.left) }
            toolbar?.summaryButton?.let { it.applyMargins(right = insets.right) }
            personalizeBinding?.personalizeBottomButtons?.let { it.applyPadding(left = insets.left, right = insets.right,bottom = insets.bottom) }
            articlesBinding?.mainFishEyeCardView?.let { it.applyMargins(right = insets.right) }
            articlesBinding?.secondFishEyeCardView?.let { it.applyMargins(right = insets.right) }
        }
        val preferences = AppPreferences.prefs(requireContext())

        // The factory receives the article and search results set by newInstance; with no session
        // nothing below runs and the fragment stays unwired.
        readerSession?.let { session ->
            viewModel = ViewModelProvider(this, FixedArticlesViewModelFactory(session, currentArticle, searchResults, preferences)).get(FixedArticlesViewModel::class.java)

            viewModel?.onConfigurationChanged(requireContext().resources.configuration)

            observeErrors()

            // pageRenderer and pagerFragment must be set before observeCurrentPage, whose callback
            // calls showPage and openPage.
            pageRenderer = session.assetsRepository
            pagerFragment = parentFragmentManager.findFragmentByTag(ReaderFragment::class.java.name) as ReaderFragment?

            setupArticlesRecycler()
            // Buttons and toolbar are wired before the observers that may update them.
            setupBottomButtons()
            setupToolbar()
            observeViewModel()
            observeSearchResults()

            observeArticles()
            observeState()
            observeCurrentPage()

            // Requests a state refresh only after every observer is attached, so the first states
            // are not missed.
            viewModel?.onStateRefresh()

            // Passing false puts the preview cards into their shown position and opacity.
            toggleViewsWithTopAndBottomBar(false)
        }
    }

    fun updateToolbar() {
        val toolbarBinding = articlesBinding?.toolbar ?: return

        var session: ReaderSession? = readerSession

        // The summary shows only when a session exists and its settings enable it; null settings
        // count as disabled.
        val isSummaryVisible = session != null && session.readerSettings?.isSummaryEnabled == true

        toolbarBinding.setSummaryVisible(isSummaryVisible, true)

        updateSearchControls()
    }

    /** The summary shown over the articles was closed. */
    fun onSummaryClosed() = updateToolbar()

    fun reloadArticles() {
        viewModel?.onBookmarkUpdated()
    }

    /**
     * Switches to the counter only when both the article list and the current article exist;
     * otherwise visibility is left as it was. The casts throw if viewModel is null.
     */
    fun updateSearchControls() {
        val binding = articlesBinding ?: return
        val hasArticles = (viewModel as FixedArticlesViewModel).articles != null
        val hasCurrentArticle = (viewModel as FixedArticlesViewModel).currentArticle != null

        if (hasArticles && hasCurrentArticle) {
            binding.toolbar.summaryButton.hide()
            binding.toolbar.searchButton.hide()
            binding.toolbar.searchResultCounter.show()
        }
    }

    /**
     * Both cards move by the bottom buttons' height minus the navigation bar height, e.g. 160 px
     * buttons over a 48 px bar gives 112 px, and fade to 0 when the bars hide and back to 1 when
     * they show.
     */
    override fun toggleViewsWithTopAndBottomBar(navViewsAreHidden: Boolean) {
        val binding = articlesBinding ?: return
        val pBinding = personalizeBinding ?: return

        binding.mainFishEyeCardView.translateToBottom(navViewsAreHidden,
            translationValue = pBinding.personalizeBottomButtons.height.toFloat()
                - requireActivity().navigationBarHeight().toFloat())

        binding.secondFishEyeCardView.translateToBottom(navViewsAreHidden,
            translationValue = pBinding.personalizeBottomButtons.height.toFloat()
                - requireActivity().navigationBarHeight().toFloat())

        binding.mainFishEyeCardView.animate().alpha(if (navViewsAreHidden) 0f else 1f).start()
        binding.secondFishEyeCardView.animate().alpha(if (navViewsAreHidden) 0f else 1f).start()
    }

    fun showArticle(article: IArticle) {
        val binding = articlesBinding ?: return

        // Opens the article first so pageIndex refers to it before the list scrolls; scrolls to 0
        // without a view model.
        viewModel?.openArticle(article)
        binding.articlesRecycler.scrollToPosition(viewModel?.pageIndex ?: 0)
    }

    override val fallbackView: OrFallbackView?
        get() = null

    companion object {
        /**
         * currentArticle is a plain field that onViewCreated passes to the view model factory.
         */
        fun newInstance(article: IArticle): ArticleReaderFragment {
            val fragment = ArticleReaderFragment()
            fragment.currentArticle = article
            return fragment
        }

        /**
         * Also sets searchResults, which gives the view model an article list and enables the
         * search result counter.
         */
        fun newInstance(searchResultArticles: List<IArticle>, currentArticle: IArticle): ArticleReaderFragment {
            val fragment = ArticleReaderFragment()
            fragment.apply {
                this.currentArticle = currentArticle
                searchResults = searchResultArticles
            }
            return fragment
        }
    }
}
