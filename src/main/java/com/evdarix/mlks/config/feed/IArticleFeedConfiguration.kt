/*
 * Declares the hooks that turn a KSRootActivity and a KCFeedArticle into HTML and CSS strings for
 * an article page, plus optional sign-up and sign-in callbacks. Every string hook must be
 * implemented.
 */
package com.evdarix.mlks.config.feed

import com.evdarix.lib.mlkc.model.feed.KCFeedArticle
import com.evdarix.mlks.core.KSRootActivity

interface IArticleFeedConfiguration {

    fun getArticleHeaderHtml(rootActivity: KSRootActivity, article: KCFeedArticle): String

    fun getArticleFooterHtml(rootActivity: KSRootActivity, article: KCFeedArticle): String

    fun getArticleBodyHtml(rootActivity: KSRootActivity, article: KCFeedArticle): String

    fun getArticleHtml(rootActivity: KSRootActivity, article: KCFeedArticle): String

    fun getArticleBodyContentHtml(rootActivity: KSRootActivity, article: KCFeedArticle): String

    fun getSubscriptionBlockBody(rootActivity: KSRootActivity, article: KCFeedArticle): String

    fun getArticleBodyImageHtml(rootActivity: KSRootActivity, article: KCFeedArticle): String

    fun getArticleCss(rootActivity: KSRootActivity, article: KCFeedArticle): String

    fun getAdditionalCSSFiles(rootActivity: KSRootActivity, article: KCFeedArticle): String

    /**
     * This has a default body that returns null, so implementers may skip it, and callers must
     * handle a missing callback. The same holds for onSignInClickListener.
     */
    fun onSignUpClickListener(rootActivity: KSRootActivity) : (()->Unit)? = null

    fun onSignInClickListener(rootActivity: KSRootActivity) : (()->Unit)? = null
}
