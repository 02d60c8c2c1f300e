/*
 * Turns summary Article records into reader articles, either native ones built from the article's
 * local JSON file or web ones that point at the article URI. toReaderArticle builds the issue, the
 * optional summary images and the big-image flag, then picks the native or web path from
 * ReaderSettings. On the native path Gson parses the JSON, the first section's item tree is mapped
 * recursively into content objects, and notes are appended. Any exception thrown while building
 * falls back to the web form. The DEFAULT ArticleImage is shared with the images map and can be
 * given the matching body image as its content.
 */
package com.evdarix.reader

import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.core.net.toFile
import com.google.gson.Gson
import com.evdarix.onereader.data.article.ArticleImage
import com.evdarix.onereader.data.article.ArticleImageType
import com.evdarix.onereader.data.article.ArticleIssue
import com.evdarix.onereader.data.article.ArticleNative
import com.evdarix.onereader.data.article.ArticleNativeContent
import com.evdarix.onereader.data.article.ArticleNativeContentType
import com.evdarix.onereader.data.article.ArticleWeb
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.article.ImageContent
import com.evdarix.onereader.data.article.ImageOrientation
import com.evdarix.onereader.data.article.SectionContent
import com.evdarix.onereader.data.article.TextContent
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.reader.articles.Items
import com.evdarix.reader.articles.JsonArticle
import com.evdarix.reader.summary.Article
import java.io.File
import java.util.Locale

/**
 * Matches the uppercased `class` against the enum names first, then the first preferredClasses
 * entry that matches, and otherwise uses PARAGRAPH; for example a null class with preferredClasses
 * ["note"] resolves to NOTE.
 */
private fun Items.resolveContentType(): ArticleNativeContentType {
    val enumNames = ArticleNativeContentType.values().map { it.name }
    return (enumNames.firstOrNull { name -> name == `class`?.uppercase() }
        ?: preferredClasses?.firstOrNull { name -> enumNames.contains(name.uppercase()) })
        ?.let { ArticleNativeContentType.valueOf(it.uppercase(Locale.ROOT)) }
        ?: ArticleNativeContentType.PARAGRAPH
}

@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal fun Items.toNativeArticle(parent: File): ArticleNativeContent {
    // Sections recurse with the same parent directory, so nested images resolve against it, and an
    // unknown type becomes empty SECTION text.
    return when (this.type) {
        "section" -> SectionContent(
            items = this.items?.toNativeArticles(parent).orEmpty()
        )
        "text" -> {
            // The drop cap is used only when both parts are non-empty, and they are joined
            // directly, so "O" and "nce upon" give "Once upon".
            if (this.dropCapText?.isNotEmpty() == true && this.dropCapContent?.isNotEmpty() == true) {
                TextContent(
                    content = dropCapText.toString() + dropCapContent,
                    type = ArticleNativeContentType.DROP_CAP
                )
            } else {
                TextContent(
                    content = this.content ?: "",
                    type = this.resolveContentType()
                )
            }
        }
        "image" -> {
            // Some jsons have a missing or blank url field. The image name is then rebuilt
            // from the image mid property with a .jpg extension.
            val url = this.url?.takeUnless { it.isBlank() }
                ?: (this.mid + ".jpg")

            // The url is resolved against the JSON file's directory, so the result is an absolute
            // path. Missing numbers become 0, and an orientation that is not an enum name makes
            // valueOf throw, which toReaderArticle turns into the web fallback.
            ImageContent(
                url = File(parent, url).absolutePath,
                width = this.width ?: 0,
                height = this.height ?: 0,
                name = this.name,
                caption = this.caption,
                credit = this.credit,
                orientation = this.orientation?.uppercase()?.let { ImageOrientation.valueOf(it) },
                id = this.mid ?: "",
                size = this.size ?: 0,
                format = this.format
            )
        }
        else -> TextContent(
            content = "",
            type = ArticleNativeContentType.SECTION
        )
    }
}

internal fun List<Items>.toNativeArticles(parent: File): List<ArticleNativeContent> = map { it.toNativeArticle(parent) }

/**
 * When there is no thumbnailPath, the map is returned empty. Otherwise the same ArticleImage goes
 * under DEFAULT and under SUMMARY_BIG or SUMMARY_SMALL, and the receiver map itself is returned.
 */
private fun MutableMap<ArticleImageType, ArticleImage>.buildSummaryImages(article: Article): Map<ArticleImageType, ArticleImage> {
    article.thumbnailPath?.let { path ->
        val articleImage = ArticleImage(path, null)
        val summaryImageType = if (article.summaryLayout == "bigImage") {
            ArticleImageType.SUMMARY_BIG
        } else ArticleImageType.SUMMARY_SMALL
        put(ArticleImageType.DEFAULT, articleImage)
        put(summaryImageType, articleImage)
    }
    return this
}

internal fun Article.toArticleWeb(
    images: Map<ArticleImageType, ArticleImage>,
    bigImage: Boolean,
    ArticleIssue: ArticleIssue?
) = ArticleWeb(
    url = uri.toString(),
    id = mid,
    title = title,
    readingTime = readingTime?.toString(),
    images = images,
    rubric = rubric,
    isAdvertisement = isAdvertisement,
    isBigImage = bigImage,
    firstPage = firstPageNumber,
    lastPage = lastPageNumber,
    issue = ArticleIssue
)

internal fun Article.toArticleNative(
    images: Map<ArticleImageType, ArticleImage>,
    bigImage: Boolean,
    ArticleIssue: ArticleIssue?
): ArticleNative {
    // toFile accepts only a file-scheme URI and throws otherwise, and a read or parse failure also
    // propagates to the caller's web fallback.
    val articleJson: JsonArticle = Gson().fromJson(jsonUri.toFile().readText(), JsonArticle::class.java)
    val baseDir = jsonUri.toFile().parentFile

    // With no parent directory the body stays empty. Only the first section's items are used, and
    // first() throws on an empty sections list.
    val content : ArrayList<ArticleNativeContent> = if (baseDir == null) {
        arrayListOf()
    } else {
        val items = articleJson.content
            ?.sections
            ?.first()
            ?.items
            .orEmpty()
            ArrayList(items.toNativeArticles(baseDir))
    }
    // Notes go after the body content as NOTE entries; the count is only logged.
    val notes = articleJson.notes.map { TextContent(content = it , type = ArticleNativeContentType.NOTE) }
    content.addAll(notes)
    if (articleJson.notes.size > 1){
        Log.e("ArticleNative", "more than one note on :: ${articleJson.title} ")
    }
    else if (articleJson.notes.size == 1)
        Log.e("ArticleNative", "One note  :: ${articleJson.title}")
   // A body image whose absolute path equals the DEFAULT image's local path is removed from the
   // content and attached to that shared ArticleImage instead.
   images[ArticleImageType.DEFAULT]?.let { articleImage ->
       (content.firstOrNull { it is  ImageContent && it.url == articleImage.localPath })?.let { imageContent ->
           content.remove(imageContent)
           articleImage.content = imageContent as ImageContent
       }
   }

    return ArticleNative(
        contents = content,
        id = mid,
        title = articleJson.title,
        subtitle = articleJson.subtitle,
        surTitle = articleJson.surtitle,
        preview = articleJson.abstract,
        rubric = rubric,
        author = articleJson.authors.joinToString(","),
        readingTime = readingTime?.toString(),
        images = images,
        isBigImage = bigImage,
        firstPage = firstPageNumber,
        lastPage = lastPageNumber,
        issue = ArticleIssue,
        isAdvertisement = isAdvertisement,
        wordCount = articleJson.wordCount
    )
}

/**
 * A null list gives an empty list, and each Article is converted on its own.
 */
@JvmName("toReaderArticles")
internal fun List<Article>?.toReaderArticles(readerSettings: ReaderSettings): List<IArticle> =
    this
        ?.map { article -> article.toReaderArticle(readerSettings) }
        ?: emptyList()

internal fun Article.toReaderArticle(readerSettings: ReaderSettings): IArticle {
    // The issue is null only when both title and abbrev are null.
    val articleIssue = when {
        title == null && abbrev == null -> null
        else -> ArticleIssue(
            title = title,
            subtitle = abbrev
        )
    }

    // Summary images are built only when the setting is on, and the resulting map is shared by
    // both article forms.
    val summaryImages = when {
        readerSettings.enableSummaryImages -> {
            mutableMapOf<ArticleImageType, ArticleImage>()
                .buildSummaryImages(article = this)
        }
        else -> mutableMapOf<ArticleImageType, ArticleImage>()
    }

    val bigImage = summaryLayout == "bigImage"

    // A failure on the native path, such as file access, JSON parsing, an empty sections list or
    // an enum lookup, yields a web article with the same images and issue.
    return try {
        when {
            readerSettings.enableNativeArticles -> {
                this.toArticleNative(summaryImages, bigImage, articleIssue)
            }
            else -> {
                this.toArticleWeb(summaryImages, bigImage, articleIssue)
            }
        }
    } catch (e: Exception) {
        this.toArticleWeb(summaryImages, bigImage, articleIssue)
    }
}
