/*
 * Adapts the article store lookup into a function from id to a Maybe for use in flatMap. It emits
 * the stored article when getArticleFromId finds one, and completes empty otherwise.
 */
package com.evdarix.dependencyinjection.manager

import com.evdarix.lib.mlkc.model.feed.KCFeedArticle
import io.reactivex.Maybe
import io.reactivex.MaybeSource

class ArticleLookupFunction(private val manager: KCArticlesManager) : Function1<String, MaybeSource<KCFeedArticle>> {

    private fun lookupArticle(id: String): MaybeSource<KCFeedArticle> {
        return manager.articleStore.getArticleFromId(id)?.run { Maybe.just(this) } ?: Maybe.empty()
    }

    override fun invoke(id: String): MaybeSource<KCFeedArticle> {
        return lookupArticle(id)
    }
}
