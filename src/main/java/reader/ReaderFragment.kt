/*
 * Runs the reader screen. It shows a product's pages in a horizontal, snapping pager, and a bottom
 * sheet that holds a page strip (the zalnoLix recycler) and a mini summary of articles, under a
 * toolbar with reading progress and an optional print button. onCreate builds ReaderViewModel from
 * readerSession, and onCreateView inflates the binding and attaches the bottom-sheet behavior.
 * loadCoverImage then calls setupViews at once, after Glide returns no bitmap, or on the first
 * shared-element transition end. setupViews wires the recyclers, asks for the product and observes
 * view-model LiveData, which drives bindProduct and the summary views. Shared flags tie the pieces
 * together: isAppBarHidden decides between the hidden and collapsed sheet, isZoomed and the sheet
 * state gate the print button, and pendingArticle waits until the sheet reports STATE_HIDDEN.
 */
package reader

import lifecycle.ForegroundBackgroundLifecycleObserver
import assets.AssetsRepository
import helper.AppPreferences
import helper.GlideListenerWrapper
import helper.PrintOptions
import helper.PrintHelper
import display.DisplayModeResolver
import pdf.loader.AdvertRouter
import insets.InsetsHelper
import app.reader.ReaderFragment as BaseReaderFragment
import ui.SystemBarsUtils
import ui.reader.bindProduct
import ui.reader.setReadingProgress
import ui.reader.setReadingProgressInfo
import ui.reader.setSummaryVisible
import app.advert.AdvertEligibility
import reader.model.AdapterPageModel
import reader.adapter.ZalnoLixAdapter
import reader.adapter.PageAdapter
import callback.PageCallback
import app.zalnolix.PageViewHolder
import viewer.ReaderViewModel
import viewer.ReaderViewModelFactory
import facecrop.FaceCropAdapter
import gesture.GestureHandler
import binding.ReaderBinding
import com.evdarix.onereader.R
import com.evdarix.onereader.data.SharedPrefKeys
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.ArticleBox
import com.evdarix.onereader.data.product.AudioBox
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.ColumnBox
import com.evdarix.onereader.data.product.ExternalLinkBox
import com.evdarix.onereader.data.product.HTMLBox
import com.evdarix.onereader.data.product.IconBox
import com.evdarix.onereader.data.product.InternalLinkBox
import com.evdarix.onereader.data.product.InternalVideoBox
import com.evdarix.onereader.data.product.MailLinkBox
import com.evdarix.onereader.data.product.Page
import com.evdarix.onereader.data.product.PageDirection
import com.evdarix.onereader.data.product.Product
import com.evdarix.onereader.data.product.SlideShowBox
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.onereader.feature.base.view.layout.CenterLayoutManager
import com.evdarix.onereader.utils.show
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.animateAlpha
import com.evdarix.onereader.utils.animateBottomMargin
import com.evdarix.onereader.utils.animateBackgroundTintChange
import com.evdarix.onereader.utils.animateTextColorChange
import com.evdarix.onereader.utils.translateToTop
import com.evdarix.onereader.utils.reduceDragSensitivityOnce
import com.evdarix.onereader.utils.setProgressWithAnimation
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.print.PrintAttributes
import android.print.PrintManager
import android.transition.Transition
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.launch

/**
 * Extends the base reader fragment, which supplies readerSession. Callers use newInstance so that
 * the cover URL and ratio are set before onViewCreated reads them.
 */
class ReaderFragment : BaseReaderFragment() {



    /**
     * Set together with pendingArticle when an article is requested while the sheet is not hidden.
     * The sheet callback opens that article once STATE_HIDDEN arrives, and openArticle clears both
     * after opening.
     */
    private var articlePending: Boolean = false
    /**
     * Becomes true once maybeShowTutorials has opened the tutorials. While it is true,
     * launchTutorialFlow is not started from observeReaderState.
     */
    private var tutorialShown = false
    /**
     * Set at the start of launchTutorialFlow, so a later Succeeded state does not start the flow
     * again on this instance.
     */
    private var isArticleOpened = false
    private var pendingArticle: IArticle? = null // ✅ keep reference here

    /**
     * Maps an article index to that article's first page through the view model and opens it. Page
     * 0 is used when there is no view model.
     */
    fun openArticleAt(articleIndex: Int) {
        openPage(viewModel?.getArticleFirstPage(articleIndex) ?: 0)
    }

    /**
     * setTargetPage must run first, because displayPageIndex is derived from the target. The pager
     * then jumps to that index without animation, and goToPage receives the same index. Nothing
     * happens while the view is not bound.
     */
    fun openPage(pageNumber: Int, isCalledFromArticles: Boolean = false) {
        binding?.run {
            viewModel?.setTargetPage(pageNumber)
            pagesRecyclerView.scrollToPosition(viewModel?.displayPageIndex ?: 0)
            viewModel?.run { goToPage(displayPageIndex, isCalledFromArticles) }
        }
    }


    private var imageUrl: String? = null
    /**
     * Filled by the Glide listener in loadCoverImage. It is used as the pager placeholder only if
     * pagesAdapter is first touched after the cover arrived. onTransitionEnd also checks it to
     * decide whether it should build the views.
     */
    private var coverBitmap: Bitmap? = null
    /**
     * Becomes the cover's ConstraintLayout dimensionRatio string; for example 0.75f gives "0.75".
     */
    private var coverRatio: Float? = null
    /**
     * Created in setupPagesRecycler. It is removed through clearOnScrollListeners in
     * onDestroyView.
     */
    private lateinit var scrollListener: RecyclerView.OnScrollListener
    /**
     * Non-null only between onCreateView and onDestroyView. Every method and posted runnable
     * checks it first, so late callbacks do nothing.
     */
    private var binding: ReaderBinding? = null
    private val pagerSnapHelper = PagerSnapHelper()
    /**
     * Created in setupPlanAdapters and read by bindProduct. It therefore has to exist before the
     * first product state is delivered.
     */
    private lateinit var zalnoLixLayoutManager: CenterLayoutManager
    /**
     * Wraps the zalnoLixConstraint sheet. Its state is the main input for the print button, the
     * article indicator and the deferred article opening.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>? = null
    private var gestureHandler: GestureHandler? = null
    /**
     * True while the page scale is at least 1.1. It is reset to false on every distinct page
     * change.
     */
    private var isZoomed = false
    /**
     * Flipped by toggleSheet. When it is true the toolbar is translated away and the sheet is
     * hidden; when false the sheet is collapsed.
     */
    private var isAppBarHidden = false
    private var viewModel: ReaderViewModel? = null
    private var assetsRepository: AssetsRepository? = null
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Lets only the first shared-element transition end build the views and clear the cover's
     * transition name.
     */
    private var isFirstLoad: Boolean = true


    /* -------------------------------------------------------------
     * AUTO-COLLAPSE CONFIGURATION
     * ------------------------------------------------------------- */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Starts true, so the auto-collapse does nothing until a page change sets it false. A touch on
     * the content or the sheet, and onPause, set it true again, which cancels a pending collapse
     * in effect.
     */
    private var isPaused: Boolean = true
    private val delayMillis = 1000.toLong()

    /**
     * Posted delayMillis after each change of the page strip index. observeReadingProgress removes
     * it first, so only one is ever pending.
     */
    private val autoCollapseRunnable: Runnable = Runnable {
        collapseIfIdle()
    }

    /**
     * Hides the bar and sheet only if nothing paused the timer, the bar is still shown and the
     * sheet rests collapsed. For example, a page swipe followed by no touch for 1000 ms calls
     * toggleSheet, and isAppBarHidden becomes true.
     */
    private fun collapseIfIdle() {
        if (!isPaused && !isAppBarHidden && bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED)
            toggleSheet()
    }


    /* -------------------------------------------------------------
     * LAZY ADAPTERS
     * ------------------------------------------------------------- */
    private val pagesAdapter by lazy {
        // lazy caches whatever the first access returns. If assetsRepository is still null then,
        // the adapter stays null and every pagesAdapter call is skipped. The placeholder is
        // likewise the coverBitmap at that moment.
        assetsRepository?.let {

            PageAdapter(
                doublePageEnabled = false,
                assetsRepository = it,
                placeholderBitmap = coverBitmap,
                onViewClickListener = PageViewClick(this),
                onEnrichmentClicked = PageEnrichmentClick(this),
                onZoomChanged = PageZoomChange(this),
                onFailure = PageLoadFailure(this)
            )
        }
    }

    /**
     * Needs both the session settings and assetsRepository on first access; otherwise it stays
     * null and every zalnoLixAdapter call does nothing.
     */
    private val zalnoLixAdapter by lazy {
        // enabledDoublePage is read only when the adapter is created. bindProduct later changes
        // only its current page, pageDirection and list.
        viewModel?.session?.readerSettings?.let {
            assetsRepository?.let { it1 ->
                ZalnoLixAdapter(
                    doublePageEnabled = it.enabledDoublePage,
                    assetsRepository = it1,
                    pageCallback = PageCallbackImpl(this),
                    onFailure = PageLoadFailure(this)
                )
            }
        }
    }

    /**
     * Feeds the mini summary recycler. Like the other lazy adapters, a null result is kept, and
     * isFaceCropEnabled is fixed when the adapter is created.
     */
    private val faceCropAdapter by lazy {
        viewModel?.session?.readerSettings?.let {
            assetsRepository?.let { it1 ->
                FaceCropAdapter(
                    it1, it.isFaceCropEnabled, FaceCropClick(this)
                )
            }
        }
    }

    /* -------------------------------------------------------------
     * BOTTOM SHEET
     * ------------------------------------------------------------- */
    private val miniSummaryLayoutManager = LinearLayoutManager(context)
    /**
     * bindProduct removes this callback and then adds it again, so repeated products never
     * register it twice.
     */
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // Stops when the fragment has no view or binding any more, because the sheet can still
            // report slides after onDestroyView.
            binding.let { p ->
                if (view == null || p == null) return@let
                val b = bottomSheetBehavior ?: return@let
                val zalnoLixConstraint = p.zalnoLix.zalnoLixConstraint

                // The distance the sheet travels between peek and full height. For example, a 2000
                // px view with a 200 px peek gives 1800.
                val sheetH = requireView().height - b.peekHeight

                /* -------------------------------------------------------------
                 * 1. Slide buttons while dragging the sheet
                 * ------------------------------------------------------------- */
                if (zalnoLixConstraint.visibility == View.VISIBLE) {
                    // BottomSheetBehavior reports slideOffset from -1 (hidden) to 0 (collapsed),
                    // and from 0 up to 1 (fully expanded).
                    when {
                        // Sheet still below peek → keep buttons stuck below app-bar
                        slideOffset <= 0f && slideOffset >= -1f -> {
                            // Moves linearly between the two resting values. With a 200 px peek,
                            // offset -1 gives 0, -0.5 gives -100 and 0 gives -200, which match
                            // what onStateChanged sets for hidden and collapsed.
                            val offset = -b.peekHeight * (1 + slideOffset)
                            p.availableArticles.translationY = offset
                            p.availableArticlesArrow.translationY = offset
                        }
                        // Sheet above peek → push buttons upward
                        slideOffset > 0f -> {
                            val maxTop = -b.peekHeight.toFloat()
                            val maxEnd = sheetH.toFloat()
                            // Follows the sheet top upward. With a 200 px peek and sheetH 1800,
                            // offset 0.5 gives -200 - 900 = -1100.
                            p.availableArticles.translationY = maxTop - slideOffset * maxEnd
                            view?.let { v ->
                                val allowedHeight =
                                    if (!AppPreferences.isTablet(requireContext()) && viewModel?.isLandscape == true) v.height.toFloat() else v.height / 2f
                                // The fraction of sheetH at which the indicator's alpha reaches 0,
                                // namely when the sheet top reaches allowedHeight. Phones in
                                // landscape use the full height, and every other case uses half of
                                // it. For a 2000 px portrait view with a 200 px peek, (1000 - 200)
                                // / 1800 ≈ 0.44.
                                val sensitivity = (allowedHeight - b.peekHeight) / maxEnd
                                p.availableArticles.alpha = 1f - slideOffset / sensitivity
                            }
                        }
                    }
                }

                /* -------------------------------------------------------------
                 * 2. Apply paddingTop progressively
                 * ------------------------------------------------------------- */
                val paddingTopEdged = zalnoLixConstraint.getTag(R.id.tagPaddingTopEdged) as Int
                InsetsHelper.updatePadding(zalnoLixConstraint, top = (paddingTopEdged * slideOffset).toInt())
            }
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            binding.let { p ->
                if (p == null) return@let
                // The view model hears about every state first, including intermediate ones such
                // as dragging or settling.
                viewModel?.onSheetState(newState)

                // Completes a deferred openArticle. goToArticle now finds the sheet hidden, opens
                // the article and clears the pending flag.
                if (articlePending && newState == BottomSheetBehavior.STATE_HIDDEN) {
                    pendingArticle?.let { goToArticle(it) }
                }

                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        // Sheet collapsed → buttons lifted above the peek height
                        p.availableArticles.translationY = -(bottomSheetBehavior?.peekHeight ?: 0).toFloat()
                        p.availableArticles.alpha = 1f
                        updatePrintButton()
                    }

                    BottomSheetBehavior.STATE_HIDDEN -> {
                        // The print button depends on the collapsed state, so leaving it through
                        // hiding must refresh the button too.
                        updatePrintButton()
                        // Sheet hidden → buttons sticky to bottom
                        p.availableArticles.translationY = 0f
                        p.availableArticlesArrow.translationY = 0f
                        p.availableArticles.alpha = 1f
                        p.availableArticlesArrow.alpha = 1f
                    }

                    else -> Unit
                }
            }
        }
    }

    /* -------------------------------------------------------------
     * LIFE-CYCLE
     * ------------------------------------------------------------- */

    private var readerLifecycleObserver: ForegroundBackgroundLifecycleObserver? by ForegroundBackgroundLifecycleObserver.Delegate(
        onResume = {
            viewModel?.let {
                // On foreground, the session listener receives the view model's current target
                // page number. On background, the pause callback below reports the same value.
                val t = it.targetPageNumber
                readerSession?.readerListener?.onIssuePageResumed(t)
            }

        }, onPause = {
            viewModel?.let {
                val t = it.targetPageNumber
                readerSession?.readerListener?.onIssuePagePaused(t)
            }
        }
    )

    /**
     * Every box is reported to the view model before dispatch. Article boxes go through
     * openArticle so the sheet hides first, internal links stay in this pager through openPage,
     * and the remaining link and media types go to AdvertRouter with the host activity. Icon and
     * column boxes do nothing beyond the report.
     */
    fun handleBoxClick(box: Box) {
        viewModel?.onEnrichmentClicked(box)
        when (box) {
            is ArticleBox -> openArticle(box.article)
            is InternalLinkBox -> openPage(box.page)
            is MailLinkBox -> AdvertRouter.openMailLink(requireActivity(), box)
            is ExternalLinkBox -> AdvertRouter.openExternalLink(requireActivity(), box)
            is InternalVideoBox -> AdvertRouter.openMedia(requireActivity(), box.videoUri)
            is HTMLBox -> AdvertRouter.openHtml(requireActivity(), box)
            is SlideShowBox -> AdvertRouter.openSlideShow(requireActivity(), box)
            is AudioBox -> AdvertRouter.openMedia(requireActivity(), box.audioUri, false)
            is IconBox -> {}
            is ColumnBox -> {}
            else -> {

            }
        }
    }

    fun onZoomChanged(scale: Float) {
        val p = binding ?: return
        // A scale of 1.05, for example, still counts as not zoomed. The article indicator returns
        // only when the scale is below 1.1 and at least one article exists.
        isZoomed = scale >= 1.1f
        if (!isZoomed && (viewModel?.articleCountLiveData?.value ?: 0) > 0) {
            p.availableArticles.show()
            p.availableArticlesArrow.show()
        } else {
            p.availableArticles.hide()
            p.availableArticlesArrow.hide()
        }
        updatePrintButton()
    }

    /**
     * After 100 ms, resets and then re-applies the zoom of the page holder at this adapter
     * position. A holder that is not bound by then, or a cleared binding, makes it do nothing.
     */
    private fun refreshPageDelayed(position: Int) {
        handler.postDelayed(object : Runnable {
            override fun run() {
                binding?.let { p ->
                    val vh = p.pagesRecyclerView.findViewHolderForAdapterPosition(position)
                    if (vh is PageViewHolder) {
                        vh.resetPageZoom()
                        vh.refreshPageZoom()
                    }
                }
            }
        }, 100.toLong())
    }

    companion object {
        /**
         * The cover fields are set before the fragment is attached, so loadCoverImage can read
         * them in onViewCreated.
         */
        fun newInstance(imageUrl: String?, ratio: Float?) = ReaderFragment().apply {
            this.coverRatio = ratio
            this.imageUrl = imageUrl
        }
    }

    fun handleOrientationChange(
        newConfig: Configuration
    ) {
        val isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        // Always re-centres the page strip on its current page, or on index 0 when there is no
        // adapter.
        binding?.zalnoLix?.zalnoLixRecycler?.smoothScrollToPosition(zalnoLixAdapter?.indexOfPage() ?: 0)
        // The rest runs only when all three hold: the sheet is half-expanded, the device is a
        // phone, and the new orientation is landscape. The sheet then collapses after 300 ms,
        // because phones in landscape use an almost zero half-expanded ratio.
        if (bottomSheetBehavior?.state != BottomSheetBehavior.STATE_HALF_EXPANDED) return
        if (AppPreferences.isTablet(requireContext())) return
        if (!isLandscape) return
        Handler(Looper.getMainLooper()).postDelayed(
            {
                collapseSheet()
            }, 300.toLong()
        )
    }

    override fun onConfigurationChanged(
        newConfig: Configuration
    ) {
        super.onConfigurationChanged(newConfig)
        // handleOrientationChange reads only newConfig. The view model receives the configuration
        // afterwards, so its isLandscape is still the old value during that call.
        handleOrientationChange(newConfig)
        viewModel?.onConfigurationChanged(newConfig)
    }

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        // If reading readerSession throws, viewModel and assetsRepository stay null. The lazy
        // adapters then resolve to null, and most of the screen's calls become no-ops.
        runCatching {
            readerSession
        }.getOrNull()?.let { session ->
            val mode = DisplayModeResolver.resolve(
                AppPreferences.prefs(requireContext()), session.readerSettings
            )
            // The factory receives the session together with a display mode resolved from app
            // preferences and the reader settings.
            viewModel = ViewModelProvider(
                this, ReaderViewModelFactory(session, mode)
            )[ReaderViewModel::class.java]
            // Observed against the fragment lifecycle instead of the view lifecycle, which is why
            // it can be registered here before any view exists.
            observeErrors()
            assetsRepository = session.assetsRepository
            // Passes the starting configuration so that isLandscape is known before bindProduct
            // chooses the half-expanded ratio.
            viewModel?.onConfigurationChanged(requireContext().resources.configuration)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = ReaderBinding.inflate(inflater, container, false)
        // BottomSheetBehavior.from requires zalnoLixConstraint to be a direct child of a
        // CoordinatorLayout with a bottom-sheet behavior; otherwise it throws.
        val behavior = BottomSheetBehavior.from(binding!!.zalnoLix.zalnoLixConstraint)
        // The gesture handler gets the same behavior instance, which later handles touches on the
        // mini summary recycler.
        gestureHandler = GestureHandler(behavior)
        bottomSheetBehavior = behavior
        InsetsHelper.applyInsets(
            binding!!.root, ReaderInsetsListener(
                binding!!, this@ReaderFragment
            )
        )
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases the delegate-held observer, so resume and pause are no longer reported.
        readerLifecycleObserver = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Scroll listeners hold references to the old view. Clearing them before dropping the
        // binding keeps later scroll callbacks from reaching it.
        binding?.pagesRecyclerView?.clearOnScrollListeners()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Makes any auto-collapse still queued on the handler fail its isPaused check.
        isPaused = true

    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        SystemBarsUtils.setAppearance(requireActivity(), 0)
        SystemBarsUtils.setEdgeToEdge(requireActivity(), true)
        // Cover loading decides when setupViews runs. The loading state below stays up until
        // bindProduct hides the fallback view.
        loadCoverImage()
        showFallbackView()
    }

    fun toggleSheet() = setAppBarHidden(!isAppBarHidden)


    /**
     * A product error replaces the whole screen with the fallback view, offering retry (when
     * given) and close, which finishes the activity. Every other error is handed to the view
     * model.
     */
    fun showError(
        error: ReaderError, retryAction: (() -> Unit)? = null
    ) {
        val p = binding ?: return
        if (error is ReaderError.ProductError) {
            // 1. Kill any magazine content
            p.coverImage.hide()
            // 2. Hide toolbar elements
            setAppBarHidden(true)

            // 3. Prepare generic data
            val title = getString(error.titleStringRes)
            val message = getString(error.messageStringRes)

            // 4. Show the fallback view with all parameters
            p.fallbackView.showFallback(
                title = title,
                message = message,
                imageResId = error.drawableRes,
                onRetryClicked = retryAction,
                onCloseClicked = { activity?.finish() }
            )
        } else {
            viewModel?.onError(error)
        }
    }

    /**
     * The summary toolbar entry needs both the summary setting and articles. Without articles, the
     * sheet becomes fixed to its content and cannot be dragged.
     */
    private fun updateArticlesAvailability(hasArticles: Boolean) {
        val p = binding ?: return
        p.orToolbar.setSummaryVisible(
            readerSession?.readerSettings?.isSummaryEnabled == true, hasArticles
        )
        if (hasArticles) {
            p.zalnoLix.miniSummaryRecycler.show()
            p.zalnoLix.noArticlesGroupIds.hide()
            observeArticles()
            observeArticleCount()
        } else {
            bottomSheetBehavior?.isFitToContents = true
            bottomSheetBehavior?.isDraggable = false
            // The PDF-only notice appears at most once, because the view model records that it was
            // shown. On later calls it is hidden.
            if (viewModel?.wasPdfOnlyNoticeShown() == false) {
                p.availableOnlyPdf.show()
                viewModel?.setPdfOnlyNoticeShown(true)
            } else {
                p.availableOnlyPdf.hide()
            }
            p.availableArticlesArrow.hide()
            p.availableArticles.hide()
            p.zalnoLix.zalnoLixLine.hide()
        }
    }

    /**
     * Must run after setupViews, because it reads the lateinit layout managers. It rebinds both
     * recyclers, the toolbar and the sheet configuration, and it can run again for each Succeeded
     * state.
     */
    private fun bindProduct(product: Product) {
        val viewModel = this.viewModel
        val readerSettings = viewModel?.session?.readerSettings
        val p = binding ?: return
        p.fallbackView.hide()
        updateArticlesAvailability(product.hasArticles)
        if (viewModel != null && readerSettings != null) {
            p.orToolbar.bindProduct(readerSettings, product, viewModel.toolbarState())
        }
        p.orToolbar.setReadingProgressInfo(product)
        // Right-to-left products reverse both the pager and the strip, so page order follows the
        // reading direction.
        layoutManager.reverseLayout = product.direction == PageDirection.RIGHT_TO_LEFT
        zalnoLixLayoutManager.reverseLayout = product.direction == PageDirection.RIGHT_TO_LEFT
        p.pagesRecyclerView.layoutManager = layoutManager
        // Together with the zero view cache in setupPagesRecycler, prefetching is disabled and
        // child views are recycled when detached.
        layoutManager.isItemPrefetchEnabled = false
        layoutManager.recycleChildrenOnDetach = true
        pagesAdapter?.doublePageEnabled = viewModel?.isDoublePage() == true
        pagesAdapter?.pageDirection = product.direction
        pagesAdapter?.zoomEnabled = viewModel?.isDoubleTapZoomEnabled() == true
        // Each page is wrapped with the current double-page flag, so the adapter knows how to lay
        // out every item.
        pagesAdapter?.submitList(product.pages.map { AdapterPageModel(it, viewModel?.isDoublePage() == true) })
        // Fade out the cover once the pages are bound
        val animation = AlphaAnimation(1.0f, 0.0f)
        animation.duration = 300L
        // fillAfter keeps the cover at alpha 0 once the 300 ms fade ends.
        animation.fillAfter = true
        animation.start()
        p.coverImage.animation = animation
        // The strip's current page is set before its list, so indexOfPage() already points at the
        // target when the strip scrolls below.
        zalnoLixAdapter?.setCurrentPage(viewModel?.targetPageNumber ?: 0)
        p.orToolbar.setReadingProgress(viewModel?.targetPageNumber ?: 0)
        zalnoLixAdapter?.pageDirection = product.direction
        zalnoLixAdapter?.submitList(product.pages)
        p.zalnoLix.zalnoLixRecycler.scrollToPosition(zalnoLixAdapter?.indexOfPage() ?: 0)
        bottomSheetBehavior?.removeBottomSheetCallback(bottomSheetCallback)
        bottomSheetBehavior?.isFitToContents = false
        // On phones in landscape the half-expanded step is practically skipped
        bottomSheetBehavior?.halfExpandedRatio =
            if (!AppPreferences.isTablet(requireContext()) && viewModel?.isLandscape == true) 1e-05f else 0.5f
        bottomSheetBehavior?.addBottomSheetCallback(bottomSheetCallback)
        // The final jump uses displayPageIndex, which can differ from targetPageNumber in
        // double-page mode.
        p.pagesRecyclerView.scrollToPosition(viewModel?.displayPageIndex ?: 0)
    }

    /**
     * The scroll is posted to the main handler so that it starts after the pending layout. Any
     * Throwable from starting it is discarded.
     */
    fun scrollMiniSummaryTo(target: Int) {
        val context = context ?: return
        val smoothScroller = MiniSummarySmoothScroller(context)
        smoothScroller.targetPosition = target
        handler.post {
            try {
                miniSummaryLayoutManager.startSmoothScroll(smoothScroller)
            } catch (e: Throwable) {
            }
        }
    }


    fun showFallbackView() {
        binding?.fallbackView?.showLoading()
    }


    private fun observeReadingProgress() {

        // distinctUntilChanged makes repeated values for the same page skip this block.
        viewModel?.pageNumberLiveData?.distinctUntilChanged()?.observe(viewLifecycleOwner, { page ->
            binding?.run {
                isZoomed = false
                if ((viewModel?.articleCountLiveData?.value ?: 0) > 0) {
                    availableArticles.show()
                    availableArticlesArrow.show()
                }
                // Page holders may rebind after the jump, so their zoom is refreshed 100 ms later.
                refreshPageDelayed(viewModel?.displayPageIndex ?: 0)
                orToolbar.readingProgress.setProgressWithAnimation(viewModel?.targetPageNumber ?: 0)
                val newIndex = zalnoLixAdapter?.indexOfPage(page) ?: 0
                val oldIndex = zalnoLixAdapter?.indexOfPage() ?: 0
                // When the new page maps to the same strip index as before, the notice, the timer
                // and the strip stay untouched.
                if (newIndex != oldIndex) {
                    availableOnlyPdf.animateAlpha(0f)
                    // Removing before posting leaves exactly one collapse pending, 1000 ms after
                    // the latest strip change.
                    handler.removeCallbacks(autoCollapseRunnable)
                    isPaused = false
                    handler.postDelayed(autoCollapseRunnable, delayMillis)
                    zalnoLixAdapter?.setCurrentPage(page)
                    zalnoLix.zalnoLixRecycler.smoothScrollToPosition(zalnoLixAdapter?.indexOfPage() ?: 0)
                }
            }
        })

    }

    private fun setupClickListeners() = binding?.run {
        orToolbar.closeButton.setOnClickListener { activity?.onBackPressed() }
        orToolbar.summaryButton.setOnClickListener {
            AdvertRouter.openSummary(parentFragmentManager, viewModel?.currentArticleLiveData?.value ?: 0)
        }
        availableArticles.setOnClickListener {
            val state = bottomSheetBehavior?.state
            // If the sheet is hidden, toggleSheet shows the bar and collapses the sheet, and the
            // next check then opens it half-expanded. A collapsed sheet goes straight to
            // half-expanded. A half-expanded sheet with the bar shown is toggled to hidden
            // instead. Phones in landscape use STATE_EXPANDED, because their half-expanded step is
            // almost zero.
            if (state != BottomSheetBehavior.STATE_COLLAPSED) toggleSheet()
            if (state != BottomSheetBehavior.STATE_HALF_EXPANDED) {
                bottomSheetBehavior?.let { behavior ->
                    behavior.state =
                        if (!AppPreferences.isTablet(requireContext()) && viewModel?.isLandscape == true)
                            BottomSheetBehavior.STATE_EXPANDED
                        else BottomSheetBehavior.STATE_HALF_EXPANDED
                }
            }
        }
        // Starts hidden. It is wired only when printing is enabled, and updatePrintButton decides
        // its visibility afterwards.
        printButton.hide()
        if (viewModel?.session?.readerSettings?.isPrintEnabled == true) {
            printButton.setOnClickListener { viewModel?.printCurrentPage() }
            // A Ready bitmap goes straight to the print dialog, with the double-page flag choosing
            // landscape. Rendering and Idle only refresh the button, which shows only in Idle.
            viewModel?.productLiveData?.observe(viewLifecycleOwner, { e ->
                when (e) {
                    is ReaderViewModel.BitmapState.Ready -> printBitmap(e.bitmap, e.doublePage)
                    ReaderViewModel.BitmapState.Rendering -> updatePrintButton()
                    ReaderViewModel.BitmapState.Idle -> updatePrintButton()
                    else -> {}
                }
            })
        }
    }

    private fun collapseSheet() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    fun updatePrintButton() {
        val isPrint = viewModel?.session?.readerSettings?.isPrintEnabled == true
        val isIdle = viewModel?.productLiveData?.value == ReaderViewModel.BitmapState.Idle
        val isCollapsed = bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED

        binding?.run {
            // All four conditions must hold: printing enabled, page not zoomed, sheet collapsed
            // and no bitmap in progress. The hide path uses duration 0, so the button vanishes at
            // once.
            if (isPrint && !isZoomed && isCollapsed && isIdle) {
                printButton.animateAlpha(1f)
                printButton.visibility = View.VISIBLE
            } else {
                printButton.animateAlpha(0f, 0L)
                printButton.visibility = View.GONE
            }
        }
    }

    private fun setupTouchListeners() = binding?.run {
        // A touch on the toolbar cancels a pending auto-collapse. Returning true consumes the
        // event.
        orToolbar.root.setOnTouchListener { _, _ ->
            handler.removeCallbacks(autoCollapseRunnable)
            true
        }
        zalnoLix.miniSummaryRecycler.setOnTouchListener { v, e -> gestureHandler?.onTouch(v, e) ?: false }
    }

    /**
     * Creates zalnoLixLayoutManager, which bindProduct needs. It also replaces the adapter's page
     * callback with one bound to this binding. Item animations are turned off for the strip.
     */
    private fun setupPlanAdapters() = binding?.let { p ->

        zalnoLixLayoutManager = CenterLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        p.zalnoLix.zalnoLixRecycler.layoutManager = zalnoLixLayoutManager
        p.zalnoLix.zalnoLixRecycler.itemAnimator = null
        p.zalnoLix.zalnoLixRecycler.adapter = zalnoLixAdapter
        zalnoLixAdapter?.pageCallback = object : PageCallback {
            // Selecting a strip page sets the target first, so displayPageIndex is current. The
            // pager then jumps there and the view model is told which page changed.
            override fun onPageSelected(page: Page) {
                viewModel?.setTargetPage(page.number)
                val t = viewModel?.displayPageIndex ?: 0
                p.pagesRecyclerView.scrollToPosition(t)
                viewModel?.notifyPageChanged(page.number)
            }
        }

        p.zalnoLix.miniSummaryRecycler.layoutManager = miniSummaryLayoutManager
        p.zalnoLix.miniSummaryRecycler.adapter = faceCropAdapter
    }

    private fun setupPagesRecycler() = binding?.let { p ->
        p.pagesRecyclerView.reduceDragSensitivityOnce()
        // The snap helper settles the pager on one item per fling or drag.
        pagerSnapHelper.attachToRecyclerView(p.pagesRecyclerView)
        layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)

        scrollListener = (object : RecyclerView.OnScrollListener() {
            // Fires on every scroll state change. findFirstCompletelyVisibleItemPosition returns
            // RecyclerView.NO_POSITION (-1) while no page is fully visible.
            override fun onScrollStateChanged(rv: RecyclerView, state: Int) {
                viewModel?.goToPage(
                    layoutManager.findFirstCompletelyVisibleItemPosition()
                )
            }
        })

        p.pagesRecyclerView.apply {
            // No detached page views are cached.
            setItemViewCacheSize(0)
            layoutManager = this@ReaderFragment.layoutManager
            adapter = pagesAdapter
            addOnScrollListener(scrollListener)
        }
    }

    private fun setupHeaderTouch() = binding?.let { p ->
        p.zalnoLix.zalnoLixConstraint.setOnClickListener { }
        // Touches on the content or the sheet pause the auto-collapse. Returning false lets the
        // event continue to the views.
        p.contentContainer.setOnTouchListener { _, _ ->
            isPaused = true
            false
        }
        p.zalnoLix.root.setOnTouchListener { _, _ ->
            isPaused = true
            false
        }
    }

    private fun setupViews() {
        // setupPagesRecycler creates layoutManager and setupPlanAdapters creates
        // zalnoLixLayoutManager. Both are lateinit and used by bindProduct, so they must run
        // before observeReaderState delivers a product.
        setupPagesRecycler()
        setupClickListeners()
        setupTouchListeners()
        setupPlanAdapters()
        setupHeaderTouch()
        // The product is requested before observers attach; LiveData delivers the latest state
        // once observation starts.
        viewModel?.loadProduct()
        // isAppBarHidden starts false, so this first toggle hides the toolbar and the sheet.
        toggleSheet()
        observeReaderState()
        observeReadingProgress()
    }

    private fun observeArticles() {
        viewModel?.articlesStateLiveData?.observe(viewLifecycleOwner, { state ->
            binding?.run {
                when (state) {
                    is ReaderViewModel.ArticlesState.Loading -> {
                        // Thirty null entries act as placeholders while articles load, and layout
                        // is suppressed until the Loaded state arrives.
                        faceCropAdapter?.submitList(arrayOfNulls<IArticle>(30).toList())
                        zalnoLix.miniSummaryRecycler.suppressLayout(true)
                    }

                    is ReaderViewModel.ArticlesState.Loaded -> {
                        zalnoLix.miniSummaryRecycler.suppressLayout(false)
                        when (state.articles.isEmpty()) {
                            true -> hideSummaryViewsNow()
                            false -> {
                                // Advertisement articles are left out of the mini summary. The
                                // scroll to the current article waits for the list diff to be
                                // committed.
                                faceCropAdapter?.submitList(state.articles.filter { !it.isAdvertisement }) {
                                    scrollMiniSummaryTo(viewModel?.currentArticleLiveData?.value ?: 0)
                                }
                                observeArticleCount()
                            }
                        }
                    }

                    else -> {}
                }
            }
        })
        // Only distinct current-article values reach the observer.
        viewModel?.currentArticleLiveData?.distinctUntilChanged()
            ?.observe(viewLifecycleOwner, Observer(CurrentArticleObserver(this)))
    }

    private fun observeArticleCount() = viewModel?.articleCountLiveData?.distinctUntilChanged()
        ?.observe(viewLifecycleOwner, { count ->
            binding?.run {
                when (count) {
                    0 -> {
                        availableArticles.hide()
                        availableArticlesArrow.hide()
                    }

                    else -> {
                        // A count of 1 uses the singular string and a count of 3 the plural
                        // string, each formatted with the count.
                        availableArticles.text = requireContext().getString(
                            if (count > 1) R.string.or_articles_plural else R.string.or_article_singular,
                            count
                        )

                        availableArticles.show()
                        availableArticlesArrow.show()

                        // The fade-in runs only in states where the indicator is meant to be
                        // visible. In other states onSlide keeps setting its alpha.
                        when (bottomSheetBehavior?.state) {
                            BottomSheetBehavior.STATE_SETTLING,
                            BottomSheetBehavior.STATE_HIDDEN,
                            BottomSheetBehavior.STATE_COLLAPSED -> availableArticles.animateAlpha(1f)
                        }
                        // The arrow fades in only when the sheet is hidden or not visible.
                        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HIDDEN ||
                            zalnoLix.zalnoLixConstraint.visibility != View.VISIBLE
                        ) {
                            availableArticlesArrow.animateAlpha(1f)
                        }
                    }
                }
            }
        })

    private fun observeReaderState() = viewModel?.readerStateLiveData?.observe(viewLifecycleOwner, { state ->
        when (state) {
            is ReaderViewModel.ProductState.Succeeded -> {
                // Binding comes before the tutorial checks, so tutorials and the flow start over a
                // bound product.
                bindProduct(state.product)
                maybeShowTutorials()

                // isArticleOpened is set as soon as the flow starts, so repeated product states
                // launch it only once.
                if (tutorialShown.not() && isArticleOpened.not()) {
                    launchTutorialFlow()
                }
            }

            is ReaderViewModel.ProductState.Failed -> showError(state.error) { viewModel?.loadProduct() }
        }
    })

    private fun observeErrors() = viewModel?.distinctErrorLiveData?.observe(this) { error ->
        context?.applicationContext?.run {
            // The message string is resolved on the application context; a blank message shows no
            // toast.
            error?.messageStringRes?.run { getString(this).takeUnless { it.isBlank() } }?.let {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun pauseAndCollapse() {
        isPaused = true
        toggleSheet()
    }


    private fun launchTutorialFlow() {
        // Set before the coroutine starts, so a second Succeeded state arriving meanwhile does not
        // launch another flow.
        isArticleOpened = true
        // Runs in the fragment's lifecycleScope, so it is cancelled when the fragment is
        // destroyed.
        lifecycleScope.launch {
            readerSession?.let {
                val eligibility = AdvertEligibility(it)
                eligibility.awaitAdvert(parentFragmentManager)
            }
        }
    }

    private fun maybeShowTutorials() {
        val tutorialEnabled = readerSession?.readerSettings?.showReaderTutorials == true
        // Tutorials open only when four things hold: the settings enable them, the session
        // listener allows them, they were not opened on this instance, and the preference flag is
        // false.
        if (tutorialEnabled && readerSession?.readerListener?.canOpenTutorials() == true && !tutorialShown) {
            val tutorialDisplayed = AppPreferences.prefs(requireContext())
                .getBoolean(SharedPrefKeys.TUTORIAL_DISPLAYED.key, false)
            if (!tutorialDisplayed) {
                tutorialShown = true
                AdvertRouter.showTutorials(parentFragmentManager)
            }
        }
    }

    private fun loadCoverImage() {
        val p = binding ?: return
        when {
            // Without a cover URL, there is nothing to wait for. The activity's orientation is
            // locked if the product is landscape-only, the postponed enter transition resumes, and
            // the views are built at once.
            imageUrl.isNullOrEmpty() -> {
                if (readerSession?.readerSettings?.isLandscapeOnly == true) activity?.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                activity?.startPostponedEnterTransition()
                setupViews()
            }

            else -> {
                (p.coverImage.layoutParams as ConstraintLayout.LayoutParams).let {
                    it.dimensionRatio = coverRatio.toString()
                    p.coverImage.layoutParams = it
                }
                // Marks the cover as the shared element for the enter transition. The first
                // transition end clears the name.
                p.coverImage.transitionName = "oneReaderImageTransition"
                // The cover is loaded as a bitmap sized to the view's current width and height,
                // and it is delivered to the listener below.
                Glide.with(requireActivity().baseContext).asBitmap().load(imageUrl)
                    .override(p.coverImage.width, p.coverImage.height).listener(GlideListenerWrapper { r, _ ->
                        coverBitmap = r
                        // With a bitmap, the cover is shown and setupViews waits for the
                        // transition end. Without one, setupViews runs here because
                        // onTransitionEnd will not run it.
                        r?.let { p.coverImage.setImageBitmap(it) } ?: setupViews()
                        if (readerSession?.readerSettings?.isLandscapeOnly == true) activity?.requestedOrientation =
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        activity?.startPostponedEnterTransition()
                    }).submit()
            }
        }
        activity?.window?.sharedElementEnterTransition?.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(e: Transition) {
                if (!isFirstLoad) {
                    // After the first load, a new enter transition shows the progress indicator on
                    // the current page holder.
                    val vh = binding?.pagesRecyclerView?.findViewHolderForAdapterPosition(viewModel?.displayPageIndex ?: 0)
                    if (vh is PageViewHolder) vh.showProgress(true)
                }
            }

            override fun onTransitionEnd(e: Transition) {
                // setupViews runs only on the first transition end and only when a cover loaded,
                // since the other paths already built the views; isFirstLoad stops later
                // transitions from rebuilding the views.
                if (isFirstLoad) {
                    if (coverBitmap != null) setupViews()
                    binding?.coverImage?.transitionName = null
                    isFirstLoad = false
                }

            }

            override fun onTransitionCancel(e: Transition) {}

            override fun onTransitionPause(e: Transition) {}
            override fun onTransitionResume(e: Transition) {}
        })
    }


    /**
     * A hidden sheet opens the article at once, which requires the host to be OneReaderActivity.
     * Otherwise the article is stored and the sheet is toggled. For example, with the sheet
     * collapsed, toggleSheet sets STATE_HIDDEN, the sheet callback calls goToArticle, and this
     * method then finds the sheet hidden.
     */
    private fun openArticle(article: IArticle) {



        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HIDDEN) {
            if (activity is OneReaderActivity) {
                AdvertRouter.openArticle((activity as OneReaderActivity), article)

            } else {
                throw Exception("Parent Activity should Be OneReaderActivity")
            }
            pendingArticle = null
            articlePending = false
        } else {
            toggleSheet()
            pendingArticle = article // ✅ store it
            articlePending = true
        }


    }

    /**
     * Records the flag before updateSummaryVisibilityNow, which reads it to choose between the
     * hidden and collapsed sheet.
     */
    private fun setAppBarHidden(isHidden: Boolean) {
        val p = binding ?: return

        isAppBarHidden = isHidden
        p.orToolbar.appBar.translateToTop(isAppBarHidden)
        updateSummaryVisibilityNow()

        // The view holder is told about the app bar 100 ms later, on the main thread.
        handler.postDelayed(object : Runnable {
            override fun run() {
                binding.let { b ->
                    if (b == null) return@let
                    val vh = b.pagesRecyclerView.findViewHolderForAdapterPosition(
                        layoutManager.findFirstCompletelyVisibleItemPosition()
                    )
                    if (vh !is PageViewHolder) return@let
                    vh.refreshPageZoom()
                }
            }
        }, 100.toLong())
    }

    /**
     * Applies isAppBarHidden immediately to the indicator styling and the sheet state.
     */
    fun updateSummaryVisibilityNow() {
        val p = binding ?: return
        if (isAppBarHidden) {
            if (viewModel?.isArticlesIndicatorEnabled() == true &&
                p.zalnoLix.zalnoLixConstraint.visibility == View.VISIBLE
            ) {
                val marginBottom = p.availableArticles.getTag(R.id.tagMarginBottom) as Int
                // With the bar hidden, the indicator sits higher by the edged margin; for example,
                // tags of 16 and 48 give a bottom margin of 64.
                val margin = marginBottom + p.availableArticles.getTag(R.id.tagMarginBottomEdged) as Int
                p.availableArticles.animateBottomMargin(margin)
                p.availableArticles.alpha = 1f
                p.availableArticles.animateBackgroundTintChange(
                    R.color.available_articles_indicator_start_bg_color,
                    R.color.available_articles_indicator_end_bg_color, true
                )
                p.availableArticles.animateTextColorChange(
                    R.color.available_articles_indicator_start_text_color,
                    R.color.available_articles_indicator_end_text_color, true
                )
                p.availableArticlesArrow.animateAlpha(1f)
            }
            // The sheet must be hideable before STATE_HIDDEN takes effect. The state change then
            // reaches bottomSheetCallback.
            bottomSheetBehavior?.isHideable = true
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        } else {
            if (viewModel?.isArticlesIndicatorEnabled() == true) {
                val marginBottom = p.availableArticles.getTag(R.id.tagMarginBottom) as Int
                // Returns the indicator to its base margin and reverses the colour animations, and
                // the arrow fades out.
                p.availableArticles.animateBottomMargin(marginBottom)
                p.availableArticles.animateBackgroundTintChange(
                    R.color.available_articles_indicator_start_bg_color,
                    R.color.available_articles_indicator_end_bg_color, false
                )
                p.availableArticles.animateTextColorChange(
                    R.color.available_articles_indicator_start_text_color,
                    R.color.available_articles_indicator_end_text_color, false
                )
                p.availableArticlesArrow.animateAlpha(0f)
            }
            // Not hideable while the bar is shown, so a drag cannot hide the sheet.
            bottomSheetBehavior?.isHideable = false
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            p.zalnoLix.zalnoLixConstraint.show()
        }
    }

    /**
     * Used when the loaded article list is empty. It locks the sheet to its content and removes
     * every article indicator, including the PDF-only notice.
     */
    fun hideSummaryViewsNow() = binding?.let { p ->
        bottomSheetBehavior?.isFitToContents = true
        bottomSheetBehavior?.isDraggable = false

        p.availableOnlyPdf.hide()
        p.availableArticlesArrow.hide()

        p.availableArticles.hide()
        p.zalnoLix.zalnoLixLine.hide()
        p.orToolbar.setSummaryVisible(readerSession?.readerSettings?.isSummaryEnabled ?: false, false)

    }


    /**
     * Entry point for the sheet callback's deferred article. It goes through the same hidden-sheet
     * check in openArticle.
     */
    fun goToArticle(article: IArticle) = openArticle(article)


    fun printBitmap(bitmap: Bitmap, isLandscape: Boolean) {
        // Opens the system print dialog. The adapter built by PrintHelper prints the bitmap, and
        // the flag chooses landscape or portrait.
        val printManager = requireActivity().getSystemService(Context.PRINT_SERVICE) as PrintManager
        val printAdapter = PrintHelper.createDocumentAdapter(
            bitmap, "My Bitmap", requireContext(), if (isLandscape) PrintOptions.Orientation.LANDSCAPE else PrintOptions.Orientation.PORTRAIT
        )
        printManager.print("My Bitmap", printAdapter, PrintAttributes.Builder().build())
    }

}
