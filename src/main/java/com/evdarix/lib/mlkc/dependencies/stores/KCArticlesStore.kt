/*
 * Stores RSS feed articles in a Realm database. Reads return detached copies, and saves upsert
 * articles by title within a feed. saveArticles first runs disableFeedArticles for the feed, which
 * deletes articles already marked disabled and marks the rest disabled. Each incoming article is
 * then re-enabled or created, so an article absent from two saves in a row is removed. saveArticle
 * does the same upsert for one article without disabling anything.
 */
package com.evdarix.lib.mlkc.dependencies.stores

import com.evdarix.lib.mlkc.model.feed.KCFeed
import com.evdarix.lib.mlkc.model.feed.KCFeedArticle
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.lib.mlkc.utilities.general.KCRealm
import com.evdarix.lib.mlkc.utilities.useTransaction

open class KCArticlesStore : IArticlesStore {

    /**
     * Delete the already disabled articles of the given feed, then disable the remaining ones.
     */
    fun disableFeedArticles(feed: KCFeed) {
        val realm = Utils.getRealmInstance()
        // Deleting comes before disabling, in one transaction, so only articles disabled by an
        // earlier call are removed; reversing the order would delete every article of the feed.
        realm.useTransaction {
            realm.where(KCFeedArticle::class.java)
                .equalTo("feed.mid", feed.mid)
                .equalTo("disabled", true)
                .findAll()
                .deleteAllFromRealm()
            val articles = realm.where(KCFeedArticle::class.java).equalTo("feed.mid", feed.mid).findAll()
            articles.forEach { (it as KCFeedArticle).disabled = true }
        }
    }

    override fun getArticleFromTitle(title: String): KCFeedArticle? {
        val realm = Utils.getRealmInstance()
        // Matches on title alone, not feed, so if several feeds hold the same title, whichever
        // Realm finds first is returned.
        val article = realm.where(KCFeedArticle::class.java).equalTo("title", title).findFirst()
        // copyFromRealm detaches the object so it stays readable after realm.close() below; the
        // result is null when nothing matches.
        val managedArticle = article?.let { realm.copyFromRealm(it) }
        realm.close()
        return managedArticle
    }

    override fun getArticleFromId(id: String): KCFeedArticle? {
        val realm = Utils.getRealmInstance()
        val article = realm.where(KCFeedArticle::class.java).equalTo("mid", id).findFirst()
        val managedArticle = article?.let { realm.copyFromRealm(it) }
        realm.close()
        return managedArticle
    }

    override fun saveArticle(feed: KCFeed?, article: KCFeedArticle): KCFeedArticle {
        // Starts as the input article and is replaced by a detached copy of the stored object
        // inside the transaction.
        var managedArticle: KCFeedArticle = article
        val realm = Utils.getRealmInstance()
        realm.useTransaction {
            // Identity is the title plus the article's own feed mid, not the feed parameter; with
            // no match a new object with a generated id is created.
            val realmArticle = realm.where(KCFeedArticle::class.java).equalTo("title", article.title).equalTo("feed.mid", article.feed?.mid).findFirst() ?: KCRealm.createWithObjectId(
                realm, KCFeedArticle::class.java)
            realmArticle.title = article.title
            realmArticle.surtitle = article.surtitle
            realmArticle.abs = article.abs
            realmArticle.isFree = article.isFree
            realmArticle.isPreview = article.isPreview
            realmArticle.author = article.author
            realmArticle.content = article.content
            realmArticle.publicationDate = article.publicationDate
            realmArticle.rawContentUrl = article.rawContentUrl
            realmArticle.rawImageUrl = article.rawImageUrl
            realmArticle.rawImageLegend = article.rawImageLegend
            realmArticle.rawUserInfo = article.rawUserInfo
            realmArticle.audioUrl = article.audioUrl
            realmArticle.videoUrl = article.videoUrl
            realmArticle.position = article.position
            realmArticle.page = article.page
            // Saving always re-enables, undoing disableFeedArticles for articles that are still
            // present.
            realmArticle.disabled = false
            realmArticle.contentType = article.contentType
            // Links to the stored feed with the same mid rather than the passed object; null if
            // that feed is not stored.
            realmArticle.feed = realm.where(KCFeed::class.java).equalTo("mid", article.feed?.mid).findFirst()
            // Copied before the transaction ends, so the caller gets a detached snapshot.
            managedArticle = realm.copyFromRealm(realmArticle)
        }
        return managedArticle
    }

    override fun saveArticles(feed: KCFeed?, articles: List<KCFeedArticle>) {
        // Example: a feed holds A (disabled), B and C; saving B and D deletes A, disables B and C,
        // then re-enables B and creates D, leaving C disabled until the next save deletes it. With
        // a null feed nothing is disabled.
        feed?.let { disableFeedArticles(it) }
        val realm = Utils.getRealmInstance()
        realm.useTransaction {
            articles.forEach {
                // Same matching rule as saveArticle; within this transaction a repeated title
                // finds the object created earlier, so the last duplicate wins.
                val realmArticle = realm.where(KCFeedArticle::class.java).equalTo("title", it.title).equalTo("feed.mid", it.feed?.mid).findFirst()
                    ?: KCRealm.createWithObjectId(realm, KCFeedArticle::class.java)
                realmArticle.title = it.title
                realmArticle.surtitle = it.surtitle
                realmArticle.abs = it.abs
                realmArticle.isFree = it.isFree
                realmArticle.isPreview = it.isPreview
                realmArticle.author = it.author
                realmArticle.content = it.content
                realmArticle.publicationDate = it.publicationDate
                realmArticle.rawContentUrl = it.rawContentUrl
                realmArticle.rawImageUrl = it.rawImageUrl
                realmArticle.rawImageLegend = it.rawImageLegend
                realmArticle.rawUserInfo = it.rawUserInfo
                realmArticle.audioUrl = it.audioUrl
                realmArticle.videoUrl = it.videoUrl
                realmArticle.position = it.position
                realmArticle.page = it.page
                realmArticle.disabled = false
                realmArticle.contentType = it.contentType
                realmArticle.feed = realm.where(KCFeed::class.java).equalTo("mid", it.feed?.mid).findFirst()
            }
        }
    }

}
