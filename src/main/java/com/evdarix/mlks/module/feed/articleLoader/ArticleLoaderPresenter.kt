/*
 * Runs at most one article lookup at a time and turns its three outcomes into view and navigation
 * calls. A found article is opened, an error shows a message with retry, and an empty result shows
 * a not-found message without retry. Loading starts when the view is created or started and on
 * retry, and is cancelled when the view stops. The disposable field both tracks the running load
 * and allows cancelling it.
 */
package com.evdarix.mlks.module.feed.articleLoader

import com.evdarix.lib.mlkc.utilities.logger.Log
import com.evdarix.mlks.R
import com.evdarix.mlks.module.abstracts.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads an article and navigates to it, reporting loading and error states to the view.
 */
class ArticleLoaderPresenter(
    view: ArticleLoaderContract.View,
    val navigation: ArticleLoaderContract.Navigation,
    val articleInteractor: ArticleInteractor,
    private val articleId: String
) : BasePresenter<ArticleLoaderContract.View>(view), ArticleLoaderContract.Presenter {

    private var disposable: Disposable? = null

    override fun onViewCreated() {
        super.onViewCreated()
        mView.hideError()
        mView.hideLoading()
        loadArticle(articleId)
    }

    override fun onViewStarted() {
        super.onViewStarted()
        loadArticle(articleId)
    }

    override fun onViewStopped() {
        super.onViewStopped()
        cancelLoading()
    }

    override fun onRetryClicked() {
        loadArticle(articleId)
    }

    fun loadArticle(articleId: String) {
        // Do nothing if we already have a running subscription
        if (disposable?.isDisposed == false) return

        // onViewCreated and onViewStarted both call this, so the guard keeps the first load and
        // skips the second. A finished Maybe subscription reports itself disposed, so a later
        // retry or restart can load again.
        disposable = articleInteractor.loadArticle(articleId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                mView.hideError()
                mView.showLoading()
            }
            .doOnTerminate {
                // Runs before any of the three callbacks below, so the progress bar is hidden
                // whatever the outcome.
                mView.hideLoading()
            }
            .subscribe({ article ->
                navigation.goToArticle(article.mid)
            }, { throwable ->
                Log.e(TAG, "loadArticle: onError: ${throwable.message}")
                mView.showErrorMessage(messageResId = R.string.article_loading_error_unknown_message)
            }, {
                Log.e(TAG, "loadArticle: article not found")
                mView.showErrorMessage(messageResId = R.string.article_loading_error_not_found_message, withRetryButton = false)
            })
    }

    fun cancelLoading() {
        disposable?.dispose()
        // Clearing the field lets the next loadArticle call pass its guard.
        disposable = null
    }
}
