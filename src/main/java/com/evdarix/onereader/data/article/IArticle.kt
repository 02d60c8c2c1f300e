/*
 * Defines the shared contract for articles: optional text fields, a page range, images keyed by
 * ArticleImageType and an owning issue. hasAudio, forceLayout and isBookmarked are declared var,
 * so implementations must allow callers to change them.
 */
package com.evdarix.onereader.data.article

interface IArticle {
    enum class Layout {
        HALF_HEIGHT,
        FULL_HEIGHT,
        HALF_WIDTH,
        DEFAULT
    }

    val id: String?
    val title: String?
    val subtitle: String?
    val surTitle: String?
    val author: String?
    val rubric: String?
    val preview: String?
    val readingTime: String?
    val firstPage: Int?
    val lastPage: Int?
    val isBigImage: Boolean
    var hasAudio: Boolean?
    var forceLayout: Layout?
    var isBookmarked: Boolean?
    val textToPlayFileUrl: String?

    val isAdvertisement: Boolean
    val images: Map<ArticleImageType, ArticleImage>
    val issue: ArticleIssue?
}
