/*
 * Builds the complete HTML page shown for one feed article. getArticleHtml is the entry point and
 * wraps getArticleCss and the head hooks, then getArticleBodyHtml and the footer hook. Colors, the
 * kiosk name, custom styles and the user-info template all come from
 * rootActivity.appConfiguration. Element ids written here match the selectors in
 * DEFAULT_ARTICLE_FEED_CSS.
 */
package com.evdarix.mlks.config.feed

import android.text.TextUtils
import com.evdarix.core.ui.format.HtmlCompat
import com.evdarix.lib.mlkc.model.feed.KCFeedArticle
import com.evdarix.mlks.R
import com.evdarix.mlks.core.KSRootActivity
import java.text.DateFormat

/**
 * The class is open and each public method overrides the interface, so a subclass can replace one
 * section alone. The methods that return an empty string serve as such hooks.
 */
open class DefaultArticleFeedConfiguration : IArticleFeedConfiguration {

    private val dateFormat = DateFormat.getDateTimeInstance(
        DateFormat.LONG,
        DateFormat.MEDIUM
    )

    /**
     * The surtitle and date blocks are omitted entirely when their value is null, while the title
     * block is always written. Each configured color becomes a CSS color declaration on that
     * block's font element.
     */
    private fun buildTitleHtml(rootActivity: KSRootActivity, article: KCFeedArticle?): String {
        val colorSurtitle = rootActivity.appConfiguration.rssSurtitleColor(rootActivity)
        val colorTitle = rootActivity.appConfiguration.rssTitleColor(rootActivity)
        val colorDate = rootActivity.appConfiguration.rssDateColor(rootActivity)

        val surtitleStyle = listOf(
            colorSurtitle?.let { "color: ${it.toHexColor()};"}
        )

        val titleStyle = listOf(
            colorTitle?.let { "color: ${it.toHexColor()};"}
        )

        val dateStyle = listOf(
            colorDate?.let { "color: ${it.toHexColor()};"}
        )

        val surtitle = article?.surtitle
        val htmlSurtitle = if (surtitle != null) {
            """
            <div id="ml-surtitle">
                <font style="${surtitleStyle.joinToString(" ")}">${TextUtils.htmlEncode(surtitle.toString())}</font>
            </div>
            """
        } else ""

        // The publication date only decides whether this block appears. The text shown comes from
        // rssItemAuthorAndDateText and is inserted as returned, whereas the surtitle and title are
        // HTML-encoded.
        val date = article?.publicationDate
        val htmlDate = if (date != null) {
            """
            <div id="ml-date">
                <font style="${dateStyle.joinToString(" ")}">${rootActivity.appConfiguration.rssItemAuthorAndDateText(rootActivity, article)}</font>
            </div>
            """
        } else ""

        return """
            $htmlSurtitle
            <div id="ml-title">
                <font style="${titleStyle.joinToString(" ")}">${TextUtils.htmlEncode("${article?.title}")}</font>
            </div>
            $htmlDate
        """.trimIndent()
    }

    /**
     * Returns the given int color, converted to a 'hex' color formatted as '#xxxxxx'. e.g. "#ED1B24"
     */
    private fun Int.toHexColor() = "#" + String.format("%06X", 0xFFFFFF and this)


    override fun getAdditionalCSSFiles(
        rootActivity: KSRootActivity,
        article: KCFeedArticle,
    ): String {
        return ""
    }

    override fun getArticleBodyContentHtml(
        rootActivity: KSRootActivity,
        article: KCFeedArticle,
    ): String {
        val colorContent = rootActivity.appConfiguration.rssAbstractColor(rootActivity)
        val color = colorContent?.let { "color: ${it.toHexColor()};"}

        // Full content is used when it is non-null and non-empty, after HtmlCompat's
        // cleanupCharacterData. Otherwise the abstract is wrapped in a paragraph, so a missing
        // abstract gives an empty paragraph. Either body is inserted as HTML, not encoded.
        val heldContent = article.content.takeIf { !it.isNullOrEmpty() }?.let {
            with(HtmlCompat) { it.cleanupCharacterData() }
        }

        val body = heldContent ?: ("<p>" + article.abs.orEmpty() + "</p>")

        return """
            <div id="ml-content" style="$color">
                $body
            </div>
        """.trimIndent()
    }

    override fun getArticleBodyHtml(rootActivity: KSRootActivity, article: KCFeedArticle): String {
        val html = buildTitleHtml(rootActivity, article)

        // The seek handlers call window.scrollableNode.disableScroll and enableScroll. They only
        // work if the hosting view provides that object.
        val audioUrl = article.audioUrl
        val htmlAudio = if (audioUrl != null) {
            """
                    <div id="ml-audio">
                        <audio controls src="${TextUtils.htmlEncode(audioUrl.toString())}" width="100%" style="min-width: 48px; min-height: 48px" onseeking="window.scrollableNode.disableScroll()" onseeked="window.scrollableNode.enableScroll()" />
                    </div>
                """.trimIndent()
        } else {
            ""
        }

        val videoUrl = article.videoUrl
        // When a video URL exists, the image is not shown on its own; its URL, if any, becomes the
        // video poster. Without a video, getArticleBodyImageHtml supplies the image block.
        val htmlVideo = if (videoUrl != null) {
            """
                    <div id="ml-video">
                        <video controls ${article.rawImageUrl?.let { " poster=\"${TextUtils.htmlEncode(it.toString())}\""} ?: ""} src="${TextUtils.htmlEncode(videoUrl.toString())}" width="100%" style="min-width: 48px; min-height: 48px" onseeking="window.scrollableNode.disableScroll()" onseeked="window.scrollableNode.enableScroll()" />
                    </div>
                """
        } else {
            getArticleBodyImageHtml(rootActivity, article)
        }

        // Sections follow reading order: title, audio, video or image, content, subscription
        // block, then the configured template filled from rawUserInfo. Empty sections leave only
        // blank lines.
        return """
            $html
            $htmlAudio
            $htmlVideo
            ${getArticleBodyContentHtml(rootActivity, article)}
            ${getSubscriptionBlockBody(rootActivity, article)}
            ${rootActivity.appConfiguration.rssRawUserInfoTemplate(article.rawUserInfo)}
        """.trimIndent()
    }

    override fun getArticleBodyImageHtml(
        rootActivity: KSRootActivity,
        article: KCFeedArticle,
    ): String {
        // Without an image URL no legend is written either. The onerror handler hides an image
        // that fails to load.
        val imageUrl = article.rawImageUrl
        imageUrl ?: return ""

        val imageLegend = article.rawImageLegend
        val htmlImageLegend = if (imageLegend != null) {
            """<div class="legende" style="font-size: 70%;">${TextUtils.htmlEncode(imageLegend.toString())}</div>"""
        } else {
            ""
        }

        return """
            <img id="ml-image" src="${TextUtils.htmlEncode(imageUrl.toString())}" onerror="this.style.display='none'" />
            $htmlImageLegend
        """.trimIndent()
    }

    override fun getArticleCss(rootActivity: KSRootActivity, article: KCFeedArticle): String {
        // Defaults come first and the template second, so template rules of equal specificity win
        // by source order.
        return """
            $DEFAULT_ARTICLE_FEED_CSS
            ${rootActivity.appConfiguration.rssCustomStyleTemplate()}
        """.trimIndent()
    }

    override fun getArticleFooterHtml(
        rootActivity: KSRootActivity,
        article: KCFeedArticle,
    ): String {
        return ""
    }

    override fun getArticleHeaderHtml(
        rootActivity: KSRootActivity,
        article: KCFeedArticle,
    ): String {
        return ""
    }

    override fun getArticleHtml(rootActivity: KSRootActivity, article: KCFeedArticle): String {
        return """
            <html>
                <head>
                    <meta http-equiv="content-type" content="text/html; charset=utf-8" />
                    <style>
                    ${getArticleCss(rootActivity, article)}
                    </style>
                    ${getAdditionalCSSFiles(rootActivity, article)}
                    ${getArticleHeaderHtml(rootActivity, article)}
                </head>
                <body>
                    <div id="ml-article">
                        ${getArticleBodyHtml(rootActivity, article)}
                        ${getArticleFooterHtml(rootActivity, article)}
                    </div>
                </body>
            </html>
        """
    }

    override fun getSubscriptionBlockBody(
        rootActivity: KSRootActivity,
        article: KCFeedArticle,
    ): String {
        // The block appears only for a paid article shown as a preview. The mask precedes the
        // block so that its negative margin fades the content above. The buttons call
        // app.clickConnection and app.clickSubscribe, which need a JavaScript object named app in
        // the page.
        return if (!article.isFree && article.isPreview) {
            val kioskName = rootActivity.appConfiguration.kioskTitle(rootActivity)
            val subBlockTitle = rootActivity.getString(R.string.web_feed_subscription_block_title)
            val subBlockDescription = rootActivity.getString(R.string.web_feed_subscription_block_description, kioskName)
            val connectLabel = rootActivity.getString(R.string.web_feed_subscription_block_connect)
            val subscribeLabel = rootActivity.getString(R.string.web_feed_subscription_block_subscribe)

            """
                <div id="ml-locked-mask"></div>
                <div id="ml-subscription-block">
                    <h2>$subBlockTitle</h2>
                    <p>$subBlockDescription</p>
                    <div class="button-container">
                        <a class="connect-button" onclick="app.clickConnection()">$connectLabel</a>
                        <a class="abo-button" onclick="app.clickSubscribe()">$subscribeLabel</a>
                    </div>
                </div>
            """.trimIndent()
        } else ""
    }

}
