package com.evdarix.lib.mlkc.dependencies.stores

import com.evdarix.lib.mlkc.model.feed.KCFeed
import com.evdarix.lib.mlkc.model.feed.KCFeedArticle

/**
 * Handles database access to articles corresponding to rss feeds.
 * Allows access to data, save data, and delete data.
 */
interface IArticlesStore {

    /**
     * Retrieve a specific article from a string corresponding to its title.
     * @param [title] : a string representing the title of the article to look for.
     * @return [KCFeedArticle] : the corresponding article, null if none was found.
     */
    fun getArticleFromTitle(title: String): KCFeedArticle?

    /**
     * Retrieve a specific article from a string corresponding to its id.
     * @param [id] : a string representing the id of the article to look for.
     * @return [KCFeedArticle] : the corresponding article, null if none was found.
     */
    fun getArticleFromId(id: String): KCFeedArticle?

    /**
     * Disable the articles from a specific feed then save a give array of articles to the database
     * @param [feed] : the feed from which those articles will be saved.
     * @param [articles] : the list of articles to save in database.
     */
    fun saveArticles(feed: KCFeed?, articles: List<KCFeedArticle>)

    /**
     * Save an article into database
     * @param [feed] : the feed from which this article is from.
     * @param [article] : the article to be saved in database.
     */
    fun saveArticle(feed: KCFeed?, article: KCFeedArticle): KCFeedArticle

}
