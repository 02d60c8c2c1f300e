/*
 * Finds feed articles by id asynchronously or by title directly, and loads an article's content as
 * a Maybe.
 */
package com.evdarix.lib.mlkc.dependencies.managers

import com.evdarix.lib.mlkc.model.feed.KCFeedArticle
import io.reactivex.Maybe

interface IArticlesManager : IManager {

    fun getArticleFromId(id: String): Maybe<KCFeedArticle>

    fun getArticleFromTitle(title: String): KCFeedArticle?

    /**
     * Emits the article's content.
     */
    fun loadArticle(articleId: String): Maybe<String>
}
