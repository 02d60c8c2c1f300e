/*
 * Splits the article loader screen into a view that toggles loading and error states, a navigation
 * target that opens the loaded article, and a presenter that also handles retry clicks.
 */
package com.evdarix.mlks.module.feed.articleLoader

import com.evdarix.mlks.module.abstracts.BaseContract

/**
 * Contract between the article loader view, its presenter and navigation.
 */
interface ArticleLoaderContract {

    interface View : BaseContract.View {
        fun showLoading()
        fun hideLoading()
        fun showErrorMessage(messageResId: Int, withRetryButton: Boolean = true)
        fun hideError()
    }

    interface Navigation : BaseContract.Navigation {
        fun goToArticle(articleId: String)
    }

    interface Presenter : BaseContract.Presenter {
        fun onRetryClicked()
    }
}
