package com.evdarix.onereader.data.session

import androidx.fragment.app.FragmentActivity
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.article.TextToPlayState
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.feature.article.model.ArticleParentIssueModel
import com.evdarix.onereader.repository.BaseListener

/**
 * Every member has a default body, so an implementation overrides only the callbacks it cares
 * about.
 */
interface ReaderListener {
    /**
     * empty default implementation, all method called from sdk can be override if needed
     */
    fun onOpenIssue(articleParentIssueModel: ArticleParentIssueModel) {}
    fun onCloseButtonClickListener() {}
    fun onTutorialOpened() {}
    fun canOpenAdvert(): Boolean {
        return true
    }

    fun canOpenTutorials(): Boolean {
        return true
    }

    fun onSummaryOpened(isOpenedFromArticles: Boolean) {}
    fun onMiniSummaryOpened() {}

    /**
     * Default argument values live on the interface; an override inherits them and cannot declare
     * its own, so callers going through the interface always get false.
     */
    fun onIssuePageRead(pageNumber: Int, isCalledFromArticles: Boolean = false) {}

    /**
     * @see onIssuePageRead
     */
    fun onIssuePageResumed(pageNumber: Int) {}

    /**
     * @see onIssuePageRead
     */
    fun onIssuePageReadAfter(pageNumber: Int, isCalledFromArticles: Boolean = false) {}

    /**
     * @see onIssuePageRead
     */
    fun onIssuePagePaused(pageNumber: Int) {}

    fun onIssueRead() {}

    /**
     * shouldOpenArticle can be used if you want to prevent an article to be opened
     */
    fun shouldOpenArticle(oneReaderActivity: FragmentActivity, article: IArticle): Boolean {
        return true
    }

    fun onArticlesOpened(article: IArticle) {}
    /**
     * Paired with onArticlesOpened for the same article.
     */
    fun onArticlesClosed(article: IArticle) {}
    fun onArticleChange(article: IArticle) {}
    fun onArticleResumed(article: IArticle) {}
    fun onArticlePaused(article: IArticle) {}
    /**
     * bookmarkListener has no default and follows a defaulted parameter, so callers who skip
     * isFromArticleView must pass it by name.
     */
    fun onArticleBookMarkClicked(
            article: IArticle,
            isFromArticleView: Boolean = true,
            bookmarkListener: BaseListener<Boolean>) {}

    fun onTextToPlayStateChanged(article: IArticle, state: TextToPlayState) {}
    fun onShareClicked(article: IArticle) {}

    fun onEnrichmentClicked(box: Box) {}

    /**
     * @param link a link to an external web page
     */
    fun externalLinkClicked(link: String) {}

    /**
     * Article View setting changed
     */
    fun articleReaderSettingUpdated(displayMode: DisplayMode, textSize: Int, lineSpacing: Int) {}
}
