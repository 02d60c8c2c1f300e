/*
 * Stands in while one article is fetched by id. onViewCreated builds an ArticleLoaderPresenter
 * with this fragment as both its View and its Navigation, and each later lifecycle step is
 * forwarded so the presenter can start, stop and restart the load. The presenter drives the
 * progress bar, error text and retry button through the View methods. On success the article id is
 * handed to the root activity.
 */
package com.evdarix.mlks.module.feed.articleLoader

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.evdarix.mlks.R
import com.evdarix.mlks.core.KSApplication
import com.evdarix.mlks.module.base.KSFragment

/**
 * Shows loading and error states while an article is fetched, then navigates to it.
 */
class ArticleLoaderFragment : KSFragment(), ArticleLoaderContract.View, ArticleLoaderContract.Navigation {

    companion object {
        /**
         * Argument key written by newInstance and read with !! in onViewCreated, so the fragment
         * has to be created through newInstance.
         */
        private const val ARTICLE_MID = "ARTICLE_MID"

        fun newInstance(articleId: String): ArticleLoaderFragment {
            return ArticleLoaderFragment().apply {
                val args = Bundle().apply {
                    putString(ARTICLE_MID, articleId)
                }
                arguments = args
            }
        }
    }

    /**
     * Assigned in onViewCreated; onStart through onDestroyView call it and rely on coming after
     * that assignment.
     */
    lateinit var mPresenter: ArticleLoaderContract.Presenter

    private lateinit var mProgressBar: ProgressBar
    private lateinit var mErrorMessage: TextView
    private lateinit var mErrorButton: Button

    override fun getTitle(ctx: Context): String? {
        return ctx.getString(R.string.article_loading_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.article_loader_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dependencies = (rootActivity.application as KSApplication).dependencies
        // Throws if the arguments or the id are absent, or if the application's articles manager
        // is null.
        val articleId = requireArguments().getString(ARTICLE_MID)!!
        val interactor = ArticleInteractor(
            articlesManager = dependencies.articlesManager!!
        )
        mPresenter = ArticleLoaderPresenter(this, this, interactor, articleId)

        mProgressBar = view.findViewById(R.id.article_loading_progress_bar)
        mErrorMessage = view.findViewById(R.id.article_loading_error_message_text_view)
        mErrorButton = view.findViewById(R.id.article_loading_error_message_button)

        // The widgets are bound before the presenter's onViewCreated call below, which at once
        // hides the error and loading views and starts the load.
        mErrorButton.setOnClickListener { mPresenter.onRetryClicked() }

        // notify the presenter that the view has been created
        mPresenter.onViewCreated()
    }

    override fun onStart() {
        super.onStart()
        mPresenter.onViewStarted()
    }

    override fun onResume() {
        super.onResume()
        mPresenter.onViewResumed()
    }

    override fun onPause() {
        super.onPause()
        mPresenter.onViewPaused()
    }

    override fun onStop() {
        super.onStop()
        mPresenter.onViewStopped()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.onViewDestroyed()
    }

    /**
     * Overrides cannot redeclare default arguments, so callers that omit withRetryButton get true
     * from the interface.
     */
    override fun showErrorMessage(messageResId: Int, withRetryButton: Boolean) {
        mErrorMessage.setText(messageResId)
        mErrorMessage.visibility = android.view.View.VISIBLE

        mErrorButton.visibility = when (withRetryButton) {
            true -> android.view.View.VISIBLE
            false -> android.view.View.GONE
        }
    }

    override fun hideError() {
        mErrorMessage.visibility = android.view.View.GONE
        mErrorButton.visibility = android.view.View.GONE
    }

    override fun showLoading() {
        mProgressBar.visibility = android.view.View.VISIBLE
    }

    override fun hideLoading() {
        mProgressBar.visibility = android.view.View.GONE
    }

    /**
     * Passes false and the loaded article id on to the root activity.
     */
    override fun goToArticle(articleId: String) {
        rootActivity.goToArticle(false, articleId)
    }
}
