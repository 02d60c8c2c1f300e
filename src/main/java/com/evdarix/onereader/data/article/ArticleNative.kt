/*
 * Holds one article whose body is a list of ArticleNativeContent items, alongside the shared
 * IArticle metadata, and never supplies a text-to-play file URL.
 */
package com.evdarix.onereader.data.article

import java.util.EnumMap

/**
 * Only firstPage, lastPage and issue must be passed; every other property has a default, images
 * starts as an empty EnumMap, and isBookmarked, hasAudio and forceLayout can still change after
 * construction.
 */
data class ArticleNative(
    val contents: List<ArticleNativeContent>? = null,
    override val id: String? = null,
    override val title: String? = null,
    override val subtitle: String? = null,
    override val surTitle: String? = null,
    override val preview: String? = null,
    override val rubric: String? = null,
    override val author: String? = null,
    override val readingTime: String? = null,
    override val images: Map<ArticleImageType, @JvmSuppressWildcards ArticleImage> = EnumMap(ArticleImageType::class.java),
    override val isBigImage: Boolean = false,
    override val firstPage: Int,
    override val lastPage: Int,
    override var isBookmarked: Boolean? = null,
    override val issue: ArticleIssue?,
    override val isAdvertisement: Boolean = false,
    override var hasAudio: Boolean? = false,
    override var forceLayout: IArticle.Layout? = null,
    val wordCount: Int? = null
) : IArticle {

    /**
     * Always null for native articles.
     */
    override val textToPlayFileUrl: String?
        get() = null
}
