/*
 * Runs a reader that pages horizontally through articles. A RecyclerView with a PagerSnapHelper
 * shows the page models from the view model. A top toolbar and a bottom row of personalize buttons
 * follow LiveData from the view model. Text-to-speech state comes in from
 * TTSForegroundService.stateFlow, drives the listen button, and tapping that button starts or
 * stops the service. Hiding or showing navigation slides both bars and reports the visible
 * bottom-bar height through setSystemBarHeights. Every setup and observe method reads viewModel
 * and the abstract views at the time it runs, so each step does nothing while those are still
 * null.
 */
package com.evdarix.onereader.feature.article

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import articles.ArticleAdapter
import app.reader.ReaderFragment as ReaderBaseFragment
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.article.ArticleImageType
import com.evdarix.onereader.data.article.TextToPlayState
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.databinding.OrArticlesPersonalizeButtonsBinding
import com.evdarix.onereader.databinding.OrToolbarBinding
import com.evdarix.onereader.feature.article.model.ArticleParentIssueModel
import com.evdarix.onereader.feature.base.view.OrFallbackView
import com.evdarix.onereader.feature.base.view.layout.PreloadLinearLayoutManager
import com.evdarix.onereader.feature.tts.TTSForegroundService
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.reduceDragSensitivityOnce
import com.evdarix.onereader.utils.show
import com.evdarix.onereader.utils.translateToBottom
import com.evdarix.onereader.utils.translateToTop
import com.evdarix.onereader.utils.updateVisibility
import ui.reader.applyThemeStyle
import ui.reader.bindModel
import image.ImageViewer
import insets.applyInsetMargin
import insets.applyInsetPadding
import insets.applyInsets
import kotlinx.coroutines.flow.collectLatest
import lifecycle.ForegroundBackgroundLifecycleObserver
import personalize.PersonalizeDialogFragment
import models.ReaderState
import systembars.setSystemBarColors
import systembars.setSystemBarHeights
import systembars.setSystemBarTextColor
import theme.applyTheme
import theme.colors
import app.article.viewmodel.ArticleReaderViewModel
import models.PageModels.PageModel

abstract class BaseArticleFragment : ReaderBaseFragment() {

    /**
     * Every use goes through a safe call, so bindings and observers do nothing until a view model
     * has been assigned.
     */
    var viewModel: ArticleReaderViewModel? = null
    var personalizeBinding: OrArticlesPersonalizeButtonsBinding? = null
    private lateinit var scrollListener: RecyclerView.OnScrollListener
    /**
     * True while the toolbar and bottom buttons are slid off screen; each page model reads it
     * later through its isNavVisible lambda, not as a copied value.
     */
    private var navViewsHidden: Boolean = false
    /**
     * Holds the latest list delivered by observeArticles.
     */
    private var articleItems: List<PageModel> = emptyList()
    /**
     * Last state received from the TTS service; toggleTextToPlay uses it to choose between a stop
     * intent and a start intent.
     */
    private var textToPlayState: TextToPlayState = TextToPlayState.STOPPED
    /**
     * When false, toggleNavViewsVisibility ignores every request, so the bars never move.
     */
    protected var topBarEnabled: Boolean = true
    /**
     * Subclasses supply these views; any of them can be null, and then the step that uses it is
     * skipped.
     */
    abstract val articlesRecycler: RecyclerView?
    abstract val toolbar: OrToolbarBinding?
    abstract val progressBar: ProgressBar?
    abstract val articlesConstraintLayout: ConstraintLayout?
    abstract val fallbackView: OrFallbackView?
    open fun toggleViewsWithTopAndBottomBar(navViewsAreHidden: Boolean) {}

    /**
     * Rebinds the toolbar on each toolbarState emission; it uses the live display mode, or
     * DisplayMode.defaultFrom(readerSettings) before one exists, and does nothing while
     * readerSettings is null.
     */
    open fun setupToolbar() {
        viewModel?.toolbarState?.observe(viewLifecycleOwner) { readerState ->
            viewModel?.readerSession?.readerSettings?.let { readerSettings ->
                val mode = viewModel?.displayModeLive?.value ?: DisplayMode.defaultFrom(readerSettings)
                if (readerState != null) {
                    toolbar?.let { it.bindModel(readerState, mode) }
                }
            }
        }
        toolbar?.closeButton?.setOnClickListener { onCloseClick(it) }
    }

    /**
     * Reports the current article to the reader listener on resume and on pause; onDestroy sets
     * this to null.
     */
    var readerLifecycleObserver: ForegroundBackgroundLifecycleObserver? by ForegroundBackgroundLifecycleObserver.Delegate(
        onResume = { viewModel?.currentArticle?.let { article -> readerSession?.readerListener?.onArticleResumed(article) } },
        onPause = { viewModel?.currentArticle?.let { article -> readerSession?.readerListener?.onArticlePaused(article) } }
    )

    /**
     * The view model is notified and textToPlayState is recorded only inside the binding block, so
     * while personalizeBinding is null an incoming state is neither recorded nor forwarded.
     */
    private fun applyTextToPlayState(state: TextToPlayState) {
        personalizeBinding?.run {
            viewModel?.notifyTextToPlayStateChanged(state)
            textToPlayState = state
            when (state) {
                TextToPlayState.STARTED -> {
                    listenProgressBar.hide()
                    listenButton.show()
                    listenButton.setIconResource(R.drawable.ic_or_mute)
                }
                // While loading, the spinner takes the listen button's place, so the button cannot
                // be tapped again until the state moves on.
                TextToPlayState.LOADING -> {
                    listenButton.hide()
                    listenProgressBar.show()
                }
                TextToPlayState.STOPPED,
                TextToPlayState.COMPLETED -> {
                    listenButton.show()
                    listenButton.setIconResource(R.drawable.ic_or_listen)
                    listenProgressBar.hide()
                }
                else -> Unit
            }
        }
    }

    /**
     * Acts only when the current article's hasAudio is exactly true; null or false does nothing.
     */
    private fun onAudioClick(view: View) = viewModel?.currentArticle?.takeIf { it.hasAudio == true }?.let { article ->
        requireActivity().setSystemBarColors(article)
    }

    private fun onBookmarkClick(view: View) = viewModel?.toggleBookmark()
    /**
     * newInstance can return null, and then no dialog is shown; the class's simple name is used as
     * the fragment tag.
     */
    private fun onPersonalizeClick(view: View) = viewModel?.let {
        PersonalizeDialogFragment.newInstance(it)
            ?.show(requireActivity().supportFragmentManager, PersonalizeDialogFragment::class.simpleName)
    }

    private fun onShareClick(view: View) = viewModel?.shareArticle()
    private fun onListenClick(view: View) = toggleTextToPlay()
    private fun onCloseClick(view: View) = activity?.onBackPressed()

    /**
     * The audio row shows when audio is enabled; the listen row shows only when audio is off and
     * TTS is on, so with both on only the audio row appears. setupArticlesRecycler also sets
     * listenConstraint from textToSpeechEnabled alone, so whichever of the two runs last decides.
     */
    private fun bindAudioButton() {
        personalizeBinding?.run {
            viewModel?.readerSession?.readerSettings?.let { settings ->
                audioConstraint.updateVisibility(settings.audioEnabled)
                listenConstraint.updateVisibility(!settings.audioEnabled && settings.textToSpeechEnabled)
            }
            viewModel?.hasAudioLive?.observe(viewLifecycleOwner) { hasAudio ->
                audioButton.isEnabled = hasAudio ?: false
            }

            audioButton.setOnClickListener { onAudioClick(it) }
        }
    }

    private fun bindBookmarkButton() {
        personalizeBinding?.run {
            // Missing settings or a null flag hide the bookmark row.
            bookmarkConstraint.updateVisibility(viewModel?.readerSession?.readerSettings?.bookmarkEnabled ?: false)
            viewModel?.bookmarkedLive?.observe(viewLifecycleOwner) { isBookmarked ->
                bookmarkButton.isActivated = isBookmarked ?: false
                // Only an explicit true selects the active label; null and false both show the
                // plain save label.
                bookmarkButton.text = if (isBookmarked == true) {
                    getString(R.string.or_save_active)
                } else {
                    getString(R.string.or_save)
                }
            }
            bookmarkButton.setOnClickListener { onBookmarkClick(it) }
        }
    }

    /**
     * Launched from onCreate, so there is one collector per fragment instance, and it survives
     * view recreation; launchWhenResumed pauses it while the fragment is not resumed.
     */
    private fun observeTextToPlayState() {
        lifecycleScope.launchWhenResumed {
            TTSForegroundService.stateFlow.collectLatest { state -> applyTextToPlayState(state) }
        }
    }

    private fun toggleTextToPlay() {
        // A tap during LOADING also stops playback, because both STARTED and LOADING count as
        // playing.
        if (textToPlayState == TextToPlayState.STARTED || textToPlayState == TextToPlayState.LOADING) {
            val intent = TTSForegroundService.createStopIntent(requireContext())
            requireContext().startService(intent)
        } else {
            val viewModel = viewModel ?: return
            // Returns without starting anything when no model is produced or its text list is
            // empty.
            val model = viewModel.createTextToPlayModel()?.takeIf { it.text.isNotEmpty() } ?: return
            val intent = TTSForegroundService.createStartIntent(
                context = requireContext(),
                readerSettings = viewModel.readerSession!!.readerSettings,
                articleParts = model.text,
                articleTitle = viewModel.currentArticle?.title,
                articleDescription = viewModel.currentArticle?.preview,
                articleImage = viewModel.currentArticle?.images?.get(ArticleImageType.DEFAULT)?.localPath
            )
            requireContext().startService(intent)
        }
    }

    /**
     * Bookmark and audio clicks are wired in their own bind methods, not here.
     */
    open fun setupBottomButtons() {
        personalizeBinding?.run {
            personalizeButton.setOnClickListener { onPersonalizeClick(it) }
            shareButton.setOnClickListener { onShareClick(it) }
            listenButton.setOnClickListener { onListenClick(it) }
        }
    }

    /**
     * Size, spacing and mode changes are written into each model already in the adapter's list,
     * and alertModelUpdated lets the bound page redraw without submitting a new list.
     */
    internal fun observeViewModel() {
        viewModel?.textSizeLive?.observe(viewLifecycleOwner) {
            adapter.currentList.forEach { model ->
                model.textSizeMultiplier = it
                model.alertModelUpdated?.invoke()
            }
        }
        viewModel?.lineSpacingLive?.observe(viewLifecycleOwner) {
            adapter.currentList.forEach { model ->
                model.lineSpacingMultiplier = it
                model.alertModelUpdated?.invoke()
            }
        }
        viewModel?.displayModeLive?.observe(viewLifecycleOwner) { mode ->
            requireActivity().setSystemBarTextColor(mode == DisplayMode.DARK)
            readerSession?.readerSettings
                ?.let { settings -> ReaderState.from(settings).let { state -> toolbar?.let { it.applyThemeStyle(state, mode, requireActivity()) } } }
            personalizeBinding?.applyTheme(mode)

            articlesConstraintLayout?.setBackgroundColor(ContextCompat.getColor(requireContext(), mode.colors))

            Log.d("test", "initDisplayModePersonalization: ${articleItems.size}")
            adapter.currentList.forEach { model ->
                model.displayMode = mode
                model.alertModelUpdated?.invoke()
            }
        }

        // The bookmark and audio observers are registered here, on the same viewLifecycleOwner as
        // the observers above.
        bindBookmarkButton()
        bindAudioButton()
    }


    /**
     * Created lazily on first use and kept as a fragment field, so it outlives view recreation and
     * the list stays in it.
     */
    private val adapter by lazy { ArticleAdapter() }
    private val snapHelper = PagerSnapHelper()

    /**
     * Builds a horizontal layout manager and the scroll listener, then attaches both to the
     * recycler with the snap helper.
     */
    internal fun setupArticlesRecycler() {
        val layoutManager = PreloadLinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)

        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Runs on every scroll state change; mid-swipe, when no page is fully visible, the
                // position is RecyclerView.NO_POSITION (-1) and is passed through unchanged.
                viewModel?.openArticleAt(layoutManager.findFirstCompletelyVisibleItemPosition())

                // Button enablement changes only once the page has settled, and advertisements
                // turn the buttons off.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return

                val isAdvertisement = viewModel?.currentArticle?.isAdvertisement ?: false
                setPersonalizeButtonsEnabled(!isAdvertisement)
            }
        }

        articlesRecycler?.apply {
            snapHelper.attachToRecyclerView(this)
            // Done before the layout manager and adapter are set.
            reduceDragSensitivityOnce()
            this.layoutManager = layoutManager
            adapter = this@BaseArticleFragment.adapter
            addOnScrollListener(scrollListener)
        }
        viewModel?.readerSession?.readerSettings?.let {
            personalizeBinding?.run {
                shareConstraint.updateVisibility(it.shareEnabled)
                listenConstraint.updateVisibility(it.textToSpeechEnabled)
            }
        }
    }

    /**
     * distinctUntilChanged drops re-emissions of an equal list, so the callbacks are not
     * reattached and the list is not resubmitted for them.
     */
    internal fun observeArticles() {
        val articlesLiveData = viewModel?.articleItems?.distinctUntilChanged()
        articlesLiveData?.observe(viewLifecycleOwner) { articleItems ->
            progressBar?.hide()

            articleItems.forEach { articleItem ->
                articleItem.apply {
                    // Each model gets callbacks that close over this fragment, so page views can
                    // toggle the bars and forward clicks.
                    isNavVisible = { navViewsHidden }
                    onToggleNavListener = { toggleNavViewsVisibility(it) }
                    onClickListener = { view, data -> onArticleViewClickListener(view, data) }
                }
            }
            this@BaseArticleFragment.articleItems = articleItems

            // The scroll waits for the list diff to finish, so pageIndex (0 when unknown) points
            // into the new list; any exception from scrolling is ignored.
            adapter.submitList(articleItems) {
                try {
                    articlesRecycler?.scrollToPosition(viewModel?.pageIndex ?: 0)
                } catch (ignored: Exception) {
                }
            }
            // The bottom buttons stay hidden until the first list arrives.
            personalizeBinding?.root?.show()
        }
    }

    internal fun observeErrors() {
        val errorLiveData = viewModel?.errorLive
        errorLiveData?.observe(viewLifecycleOwner) { error ->
            val applicationContext = context?.applicationContext ?: return@observe
            error?.messageStringRes?.let { messageStringRes ->
                applicationContext.getString(messageStringRes).takeIf { it.isNotBlank() }
                    ?.let { message ->
                        Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
                    }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        viewModel?.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeTextToPlayState()
    }

    /**
     * Saves preferences when the fragment is destroyed, not when only its view is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        readerLifecycleObserver = null
        viewModel?.savePreferences()
    }

    override fun onDestroyView() {
        // Status bar look and color are reset from app resources before super.onDestroyView runs.
        val controller = WindowInsetsControllerCompat(requireActivity().window, requireView())
        controller.isAppearanceLightStatusBars =
            requireContext().resources.getBoolean(R.bool.light_status_bar)
        requireActivity().window.statusBarColor =
            ContextCompat.getColor(requireContext(), R.color.or_toolbar_background_color)

        super.onDestroyView()

        // Only ArticleReaderFragment resets the reported bottom bar height to 0.
        if (this is ArticleReaderFragment)
            requireActivity().setSystemBarHeights(0)
        // Passes true, the same value observeViewModel passes for dark mode.
        requireActivity().setSystemBarTextColor(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the bottom buttons have no final layout yet, their height is reported after the first
        // layout pass and the listener removes itself, so it reports only once.
        personalizeBinding?.personalizeBottomButtons?.let { bottomButtons ->
            if (!bottomButtons.isLaidOut || bottomButtons.isLayoutRequested) {
                bottomButtons.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        view.removeOnLayoutChangeListener(this)
                        requireActivity().setSystemBarHeights(view.height)
                    }
                })
            } else {
                requireActivity().setSystemBarHeights(bottomButtons.height)
            }
        }

        // The toolbar takes top padding, the side views take left and right margins, and the
        // bottom buttons take left, right and bottom padding, so nothing sits under the system
        // bars.
        view.applyInsets { insets ->
            toolbar?.root?.applyInsetPadding(top = insets.top)
            toolbar?.closeButton?.applyInsetMargin(left = insets.left)
            toolbar?.summaryButton?.applyInsetMargin(right = insets.right)
            articlesRecycler?.applyInsetMargin(left = insets.left, right = insets.right)
            personalizeBinding?.personalizeBottomButtons?.applyInsetPadding(
                left = insets.left,
                right = insets.right,
                bottom = insets.bottom
            )
        }
    }

    /**
     * A non-null argument sets navViewsHidden to that value only when it differs, and a null
     * argument flips it; for example, hidden=false with null becomes true, the toolbar slides up
     * and the buttons slide down.
     */
    open fun toggleNavViewsVisibility(shouldShow: Boolean?) {
        val toolbar = toolbar ?: return
        if (topBarEnabled) {
            if (shouldShow != null) {
                if (shouldShow != navViewsHidden) {
                    navViewsHidden = shouldShow
                    toolbar.appBar.translateToTop(navViewsHidden)
                    personalizeBinding?.personalizeBottomButtons?.translateToBottom(
                        navViewsHidden,
                        onValueChange = { translation ->
                            // Report the part of the bottom buttons still on screen while they slide.
                            requireActivity().setSystemBarHeights(
                                -translation.toInt() + (personalizeBinding?.personalizeBottomButtons?.height ?: 0)
                            )
                        })
                    toggleViewsWithTopAndBottomBar(navViewsHidden)
                }
            } else {
                navViewsHidden = !navViewsHidden
                toolbar.appBar.translateToTop(navViewsHidden)
                // With a button height of 120 and a translation of 40, the reported height is -40
                // + 120 = 80; at a translation of 120 it is 0.
                personalizeBinding?.personalizeBottomButtons?.translateToBottom(
                    navViewsHidden,
                    onValueChange = { translation ->
                        requireActivity().setSystemBarHeights(
                            -translation.toInt() + (personalizeBinding?.personalizeBottomButtons?.height ?: 0)
                        )
                    })
                toggleViewsWithTopAndBottomBar(navViewsHidden)
            }
        }
    }



    /**
     * The audio button is not in this list, so its enabled state is left to the hasAudio observer.
     */
    open fun setPersonalizeButtonsEnabled(shouldEnable: Boolean) {
        personalizeBinding?.let { binding ->
            listOf(
                binding.personalizeButton,
                binding.listenButton,
                binding.shareButton,
                binding.bookmarkButton
            ).forEach {
                it.isClickable = shouldEnable
                it.isEnabled = shouldEnable
            }
        }
    }

    /**
     * Routes page clicks by view id; data is cast without a check, so an item that sends the wrong
     * type throws ClassCastException.
     */
    open fun onArticleViewClickListener(view: View, data: Any?) {
        when (view.id) {
            R.id.articleImage, R.id.prime_image ->
                ImageViewer.openImageDialog(requireActivity(), view as ImageView, data as String)
            R.id.parentConstraint,
            R.id.openIssue,
            R.id.issueDescription -> viewModel?.openIssue(data as ArticleParentIssueModel)
            R.id.next_button -> articlesRecycler?.apply {
                // pageIndex 3 scrolls to 4; a null index scrolls to 1.
                val next = (viewModel?.pageIndex ?: 0) + 1
                smoothScrollToPosition(next)
            }
        }
    }

    /**
     * Product errors show the fallback view, whose action finishes the activity; messageStringRes
     * is forced non-null there. Every other error is posted to the view model, and the result is
     * null when the needed view or view model is missing.
     */
    internal fun handleReaderError(readerError: ReaderError): Unit? {
        return if (readerError is ReaderError.ProductError) {
            val title = getString(readerError.titleStringRes)
            val message = getString(readerError.messageStringRes!!)
            val drawable = readerError.drawableRes
            fallbackView?.showFallback(title, message, drawable, null) { activity?.finish() }
        } else {
            viewModel?.postError(readerError)
        }
    }
}
