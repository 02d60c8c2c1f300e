/*
 * Describes an article shown from a web page and implements IArticle. Only url, firstPage,
 * lastPage and issue have no defaults; the other fields default to null, false or an empty
 * EnumMap. isBookmarked, hasAudio and forceLayout are var, so they can change after construction.
 */
package com.evdarix.onereader.data.article

import java.util.EnumMap

data class ArticleWeb(
    val url: String,
    override val id: String? = null,
    override val title: String? = null,
    override val subtitle: String? = null,
    override val surTitle: String? = null,
    override val preview: String? = null,
    override val rubric: String? = null,
    override val author: String? = null,
    override val readingTime: String? = null,
    override val images: Map<ArticleImageType, ArticleImage> = EnumMap<ArticleImageType, ArticleImage>(ArticleImageType::class.java),
    override val isBigImage: Boolean = false,
    override val firstPage: Int,
    override val lastPage: Int,
    override var isBookmarked: Boolean? = null,
    override val issue: ArticleIssue?,
    override val isAdvertisement: Boolean = false,
    override var hasAudio: Boolean? = false,
    override var forceLayout: IArticle.Layout? = null
) : IArticle {
    /**
     * This returns the page url, so here it is never null even though IArticle declares it
     * nullable.
     */
    override val textToPlayFileUrl: String
        get() = url
}
