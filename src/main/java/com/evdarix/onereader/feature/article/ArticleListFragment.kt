/*
 * Shows the article list for one reader session. onCreateView inflates the layout and binds the
 * personalize buttons to the same root. onViewCreated then applies window insets and builds an
 * AllArticlesViewModel from the session, the article index and the shared preferences. It runs the
 * base class setup and observers before asking the view model to refresh. The binding is cleared
 * in onDestroyView, and error states from contentState go to handleReaderError.
 */
package com.evdarix.onereader.feature.article

import insets.applyInsets as applyInsetsListener
import insets.applyInsetMargin
import insets.applyInsetPadding
import helper.AppPreferences
import assets.AssetsRepository
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.article.viewmodel.AllArticlesViewModel
import app.article.viewmodel.AllArticlesViewModelFactory
import app.article.viewmodel.ArticleReaderViewModel
import reader.ReaderFragment
import com.evdarix.onereader.databinding.OrArticlesPersonalizeButtonsBinding
import databinding.ArticleListBinding

internal class ArticleListFragment : BaseArticleFragment() {

    /**
     * Passed to the view model factory; stays 0 unless newInstance sets it.
     */
    private var articleIndex = 0

    override val articlesConstraintLayout get() = binding?.articlesLayout
    override val articlesRecycler get() = binding?.articlesRecycler
    override val fallbackView get() = binding?.fallbackView
    override val progressBar get() = binding?.progressBar
    override val toolbar get() = binding?.toolbarBinding
    /**
     * Set in onCreateView and cleared in onDestroyView, so the overridden getters above return
     * null before the view exists and after it is destroyed.
     */
    private var binding: ArticleListBinding? = null

    private var assetsRepository: AssetsRepository? = null
    private var summaryFragment: ReaderFragment? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = with(ArticleListBinding.inflate(inflater, container, false)) {
        binding = this
        // Binds the personalize buttons to the same root view, so the inset listener can pad
        // personalizeBottomButtons.
        personalizeBinding = OrArticlesPersonalizeButtonsBinding.bind(this.root)
        root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar gets top padding, its close and summary buttons get side margins, the
        // recycler gets side margins, and the bottom buttons get left, right and bottom padding.
        view.applyInsetsListener { insets ->
            toolbar?.root?.applyInsetPadding(
                top = insets.top,
            )
            toolbar?.closeButton?.applyInsetMargin(left = insets.left)
            toolbar?.summaryButton?.applyInsetMargin(right = insets.right)
            articlesRecycler
                ?.applyInsetMargin(left = insets.left, right = insets.right)

            personalizeBinding?.personalizeBottomButtons?.applyInsetPadding(
                left = insets.left,
                right = insets.right,
                bottom = insets.bottom
            )
        }

        val context = requireContext()
        val sharedPreferences = AppPreferences.prefs(context)
        // Nothing is set up without a reader session
        val readerSession = readerSession ?: return
        val factory = AllArticlesViewModelFactory(
            readerSession,
            articleIndex,
            sharedPreferences
        )

        // ViewModelProvider only uses the factory when no view model exists yet for this fragment;
        // otherwise it returns the existing one with its earlier arguments.
        viewModel = ViewModelProvider(this, factory)[AllArticlesViewModel::class.java]
        viewModel?.onConfigurationChanged(requireContext().resources.configuration)
        observeErrors()
        assetsRepository = readerSession.assetsRepository
        // Looks up a ReaderFragment by its class name tag in the parent manager; the result is
        // null when none is found.
        summaryFragment = parentFragmentManager
            .findFragmentByTag(ReaderFragment::class.java.name) as ReaderFragment?

        setupArticlesRecycler()
        setupBottomButtons()
        setupToolbar()
        observeViewModel()
        observeViewState()
        observeArticles()
        // Runs last, after every observer above is registered, so the states it produces reach
        // them.
        viewModel?.onStateRefresh()
    }

    private fun observeViewState() {
        // distinctUntilChanged drops repeated equal states, so the same error is not handled twice
        // in a row.
        viewModel?.contentState
            ?.distinctUntilChanged()
            ?.observe(viewLifecycleOwner) { state ->
                when (state) {
                    is ArticleReaderViewModel.ViewState.ErrorState -> {
                        handleReaderError(state.error)
                    }

                    else -> {
                        // no-op
                    }
                }
            }
    }

    companion object {
        /**
         * Sets articleIndex on the new instance before it is attached and its view is created.
         */
        fun newInstance(articleIndex: Int) = ArticleListFragment().apply {
            this.articleIndex = articleIndex
        }
    }
}
