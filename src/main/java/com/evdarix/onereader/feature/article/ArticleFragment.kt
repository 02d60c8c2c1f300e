/*
 * Shows one article as a vertical RecyclerView list whose items come from ArticleViewModel's
 * LiveData. Observation starts in onViewCreated, and the host must call initWithArticle afterwards
 * to load the article, set the background and text size, and register its ReaderActions. Each
 * emitted item gets listeners that point back into this fragment, which forwards nav toggles,
 * scrolling and issue taps to the host and sends image taps to AdvertRouter. Public methods do
 * nothing while no view exists.
 */
package com.evdarix.onereader.feature.article

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.article.viewmodel.ArticleViewModel
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.article.ArticleNative
import binding.ArticleBinding
import com.evdarix.onereader.feature.article.view.adapter.ArticleNativeAdapter as ArticleNativeModels
import models.ArticleNativeModels.ArticleItemModel as ArticleViewItemModel
import pdf.loader.AdvertRouter

class ArticleFragment : Fragment() {
    /**
     * Callbacks the host passes to initWithArticle. scrolling is called by the scroll listener
     * with the list's vertical offset in pixels; the other callbacks go through the actions field.
     */
    interface ReaderActions {
        fun showTopBar()
        fun hideTopBar()
        fun scrolling(offset: Float)
        fun onOpenIssueClicked(article: ArticleNative)
    }

    private val viewModelLazy by viewModels<ArticleViewModel>()
    private val adapterLazy by lazy {
        ArticleNativeModels()
    }
    private val adapter: ArticleNativeModels
        get() = adapterLazy

    /**
     * Set only by initWithArticle. An issue click before that call would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var article: ArticleNative

    val viewModel: ArticleViewModel
        get() = viewModelLazy

    private var _binding: ArticleBinding? = null

    /**
     * Throws IllegalStateException outside the onCreateView to onDestroyView window, so public
     * methods read _binding and return early instead.
     */
    private val binding get() = checkNotNull(_binding)
    private var actions: ReaderActions? = null

    /**
     * Both null and false hide the top bar; only true shows it.
     */
    private fun toggleNavViewsVisibility(show: Boolean?) {
        if (show == true) {
            actions?.showTopBar()
        } else {
            actions?.hideTopBar()
        }
    }

    private fun observeItems() {
        val itemsLiveData: LiveData<List<ArticleViewItemModel>> = viewModelLazy.itemsLiveData
        // Every emission rewires both listeners on each item before submitting. Tied to
        // viewLifecycleOwner, so updates stop at onDestroyView.
        itemsLiveData.observe(viewLifecycleOwner) { items ->
            items.forEach {
                it.onToggleNavListener = ::toggleNavViewsVisibility
                it.onClickListener = ::onArticleViewClickListener
            }
            adapter.submitList(items)
        }
    }

    /**
     * Returns 0 when there is no view.
     */
    fun getCurrentScrollOffset(): Float {
        val binding = _binding ?: return 0f
        return binding.recyclerView.computeVerticalScrollOffset().toFloat()
    }

    fun initWithArticle(
        article: ArticleNative,
        isFaceCropEnabled: Boolean,
        isArticleTextSelectable: Boolean,
        displayMode: DisplayMode,
        textSizeMultiplier: Float,
        readerActions: ReaderActions? = null
    ) {
        // Before onCreateView or after onDestroyView this returns at once, leaving article,
        // actions and the list unset.
        val binding = _binding ?: return
        this.actions = readerActions
        this.article = article
        updateDisplayMode(displayMode)
        updateTextSize(textSizeMultiplier)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        viewModel.loadArticle(article, isFaceCropEnabled, isArticleTextSelectable)
        binding.recyclerView.adapter = adapter
        // This listener uses readerActions from this call, not the actions field.
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                readerActions?.scrolling(recyclerView.computeVerticalScrollOffset().toFloat())
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ArticleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeItems()
    }

    override fun onDestroyView() {
        // The adapter belongs to the fragment and outlives the view, so it is detached before the
        // binding is dropped.
        _binding?.recyclerView?.adapter = null
        _binding = null
        super.onDestroyView()
    }

    fun scrollToTop() {
        _binding?.run {
            recyclerView.smoothScrollToPosition(0)
        } ?: return
    }

    fun updateDisplayMode(displayMode: DisplayMode) {
        // Without a view, the mode is not passed to the view model either.
        val binding = _binding ?: return
        viewModel.setDisplayMode(displayMode)
        binding.recyclerView.setBackgroundColor(ContextCompat.getColor(
            requireContext(),
            if (displayMode == DisplayMode.LIGHT) R.color.or_summary_background_light
            else R.color.or_summary_background_dark
        ))
    }

    fun updateTextSize(textSize: Float) {
        viewModel.setTextSizeMultiplier(textSize)
    }

    /**
     * For image ids, data is cast to String before it is passed on. Tapping R.id.openIssue, for
     * example, calls onOpenIssueClicked with the stored article. Other ids are ignored.
     */
    private fun onArticleViewClickListener(view: View, data: Any?) {
        when (view.id) {
            R.id.articleImage,
            R.id.prime_image -> {
                val activity = requireActivity()
                AdvertRouter.openImage(activity, view as ImageView, data as String)
            }
            R.id.parentConstraint,
            R.id.openIssue,
            R.id.issueDescription -> actions?.onOpenIssueClicked(article)
        }
    }

    companion object {
    }
}
