/*
 * Passes an article lookup by id straight to the articles manager and returns its Maybe, which the
 * loader presenter subscribes to.
 */
package com.evdarix.mlks.module.feed.articleLoader

import com.evdarix.lib.mlkc.dependencies.managers.IArticlesManager
import com.evdarix.lib.mlkc.model.feed.KCFeedArticle
import io.reactivex.Maybe

/**
 * Loads articles through the articles manager.
 */
class ArticleInteractor(val articlesManager: IArticlesManager) {

    fun loadArticle(articleId: String): Maybe<KCFeedArticle> {
        return articlesManager.getArticleFromId(articleId)
    }
}
