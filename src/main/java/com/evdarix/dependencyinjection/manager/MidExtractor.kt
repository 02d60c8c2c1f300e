/*
 * Maps a feed article to a Maybe that emits its mid. The shared instance serves as the concatMap
 * step in KCArticlesManager.loadArticle.
 */
package com.evdarix.dependencyinjection.manager

import com.evdarix.lib.mlkc.model.feed.KCFeedArticle
import io.reactivex.Maybe
import io.reactivex.MaybeSource

class MidExtractor : Function1<KCFeedArticle, MaybeSource<String>> {
    companion object {
        val instance = MidExtractor()
    }

    private fun midMaybe(kcFeedArticle: KCFeedArticle): Maybe<String> {
        return Maybe.just(kcFeedArticle.mid)
    }

    override fun invoke(kcFeedArticle: KCFeedArticle): MaybeSource<String> {
        return midMaybe(kcFeedArticle)
    }
}
