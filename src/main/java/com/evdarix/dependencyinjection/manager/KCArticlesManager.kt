/*
 * Resolves articles by id from the local store, and falls back to loading through the feeds
 * manager when the article is missing. getArticleFromId defers to resolveArticle. On a store miss,
 * resolveArticle calls loadArticle, which maps the feed article to its mid, and then looks that
 * mid up in the store again through ArticleLookupFunction.
 */
package com.evdarix.dependencyinjection.manager

import com.evdarix.lib.mlkc.dependencies.managers.IArticlesManager
import com.evdarix.lib.mlkc.dependencies.managers.IFeedsManager
import com.evdarix.lib.mlkc.dependencies.stores.IArticlesStore
import com.evdarix.lib.mlkc.model.feed.KCFeedArticle
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.internal.operators.maybe.MaybeJust

class KCArticlesManager(val articleStore: IArticlesStore, val feedsManager: IFeedsManager) : IArticlesManager {
    override fun getArticleFromId(id: String): Maybe<KCFeedArticle> {
        // Deferred so that the store is read when the Maybe is subscribed, not when this method is
        // called.
        return Maybe.defer { resolveArticle(this, id) }
    }

    override fun getArticleFromTitle(title: String) = articleStore.getArticleFromTitle(title)

    /**
     * Errors thrown while building the chain fall back to emitting articleId unchanged. Errors
     * signalled later through the Maybe are not caught here.
     */
    override fun loadArticle(articleId: String): Maybe<String> = try {
        val midExtractor: (KCFeedArticle) -> MaybeSource<String> = MidExtractor.instance
        feedsManager.getFeedArticleFromId(articleId).concatMap(midExtractor)
    } catch (e: Throwable) {
        MaybeJust(articleId)
    }

    companion object {
        // Use the stored article if present, otherwise load it and look it up again
        private fun resolveArticle(manager: KCArticlesManager, id: String): MaybeSource<KCFeedArticle> {
            val article = manager.articleStore.getArticleFromId(id)
            return if (article != null) {
                Maybe.just(article)
            } else {
                // The loaded value is looked up in the store again. If it is still absent, the
                // result completes empty instead of failing.
                val articleLookup: (String) -> MaybeSource<KCFeedArticle> = ArticleLookupFunction(manager)
                manager.loadArticle(id).flatMap(articleLookup)
            }
        }
    }
}
