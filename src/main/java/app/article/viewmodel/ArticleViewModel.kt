/*
 * Turns one native article into the list of item models a reader screen shows and publishes it
 * through itemsLiveData. loadArticle must run first: it stores the header and compact flags and
 * the article, then rebuilds, because both the header model and the content conversion read those
 * fields. The text-size and display-mode setters do not rebuild; they patch the existing items in
 * place and post the same list again.
 */
package app.article.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.article.ArticleImageType
import com.evdarix.onereader.data.article.ArticleNative
import com.evdarix.onereader.data.article.ArticleNativeContent
import com.evdarix.onereader.data.article.ArticleNativeContentType
import com.evdarix.onereader.data.article.ImageContent
import com.evdarix.onereader.data.article.ParentIssueContent
import com.evdarix.onereader.data.article.SectionContent
import com.evdarix.onereader.data.article.TextContent
import com.evdarix.onereader.feature.article.model.ArticleNativeHeaderModel
import com.evdarix.onereader.feature.article.model.ArticleNativeImageModel
import com.evdarix.onereader.feature.article.model.ArticleNativeSectionModel
import com.evdarix.onereader.feature.article.model.ArticleNativeTextModel
import com.evdarix.onereader.feature.article.model.ArticleParentIssueModel
import models.ArticleNativeModels.ArticleItemModel
import models.ArticleNativeModels.ArticleNativeType

class ArticleViewModel : ViewModel() {

    /**
     * Set only by loadArticle; reading it before the first loadArticle throws the lateinit
     * exception.
     */
    lateinit var currentArticle: ArticleNative
    var showHeader: Boolean = false
    var isCompact: Boolean = false

    /**
     * Stored so that a later rebuild applies the last chosen mode and text size to the new items,
     * not only to the items present when the setter ran.
     */
    private var displayMode: DisplayMode = DisplayMode.LIGHT
    private var textSizeMultiplier: Float = 1f

    /**
     * The setters walk this list, so it holds the same item objects that were last posted.
     */
    var items: List<ArticleItemModel> = listOf()
    private val mutableItemsLiveData: MutableLiveData<List<ArticleItemModel>> =
        MutableLiveData(listOf())
    val itemsLiveData: LiveData<List<ArticleItemModel>> = mutableItemsLiveData

    private fun rebuildItems() {
        // Null when the article has no DEFAULT image; the header then gets no image and the
        // caption text falls back to an empty string.
        val imageContent = currentArticle.images[ArticleImageType.DEFAULT]?.content
        val headerModel = ArticleNativeHeaderModel(
            ArticleNativeType.FULL_HEIGHT_HEADER,
            showHeader,
            rubric = currentArticle.rubric,
            title = currentArticle.title,
            subtitle = currentArticle.subtitle,
            surtitle = currentArticle.surTitle,
            author = currentArticle.author,
            readingTime = currentArticle.readingTime,
            imageContent = imageContent,
            issueLogo = currentArticle.issue?.logoUrl
        )
        // An article with null contents still yields two items: the header and the caption.
        val originalItems = (currentArticle.contents?.toItems() ?: listOf()).toMutableList()
        // Resulting order: header, image caption, then the article contents
        originalItems.add(0, ArticleNativeTextModel(
            imageContent?.caption ?: "",
            isCompact,
            ArticleNativeType.CAPTION
        ))
        originalItems.add(0, headerModel)
        items = originalItems
        // alertModelUpdated, when set, is invoked after each item's fields change so the item can
        // react.
        items.forEach {
            it.displayMode = displayMode
            it.textSizeMultiplier = textSizeMultiplier.toDouble()
            it.alertModelUpdated?.invoke()
        }
        // postValue may be called from any thread; LiveData delivers on the main thread and keeps
        // only the latest value when several posts arrive before delivery.
        mutableItemsLiveData.postValue(items)
    }

    /**
     * The flags are assigned before rebuildItems because the header, image models and text models
     * copy them at build time.
     */
    fun loadArticle(article: ArticleNative, showSectionHeader: Boolean, isCompact: Boolean) {
        this.showHeader = showSectionHeader
        this.isCompact = isCompact
        currentArticle = article
        rebuildItems()
    }

    /**
     * The items store the multiplier as a Double, so 1.25f becomes 1.25.
     */
    fun setTextSizeMultiplier(multiplier: Float) {
        this.textSizeMultiplier = multiplier
        items.forEach {
            it.textSizeMultiplier = multiplier.toDouble()
            it.alertModelUpdated?.invoke()
        }
        mutableItemsLiveData.postValue(items)
    }

    fun setDisplayMode(displayMode: DisplayMode) {
        this.displayMode = displayMode
        items.forEach {
            it.displayMode = displayMode
            it.alertModelUpdated?.invoke()
        }
        mutableItemsLiveData.postValue(items)
    }

    /**
     * Maps each content entry to exactly one item model: each listed text type gets its matching
     * style, any other text type becomes PARAGRAPH, and a section recurses so its nested entries
     * become a nested item list. isCompact and showHeader are read at call time, so they must be
     * set beforehand.
     */
    fun List<ArticleNativeContent>.toItems(): List<ArticleItemModel> {
        return map { itemContent ->
            when (itemContent) {
                is TextContent -> when (itemContent.type) {
                    ArticleNativeContentType.PARAGRAPH -> ArticleNativeTextModel(itemContent.content, isCompact, ArticleNativeType.PARAGRAPH)
                    ArticleNativeContentType.HEADING -> ArticleNativeTextModel(itemContent.content, isCompact, ArticleNativeType.HEADING)
                    ArticleNativeContentType.INTERTITLE ->ArticleNativeTextModel(itemContent.content, isCompact, ArticleNativeType.INTER_TITLE)
                    ArticleNativeContentType.NOTE -> ArticleNativeTextModel(itemContent.content, isCompact, ArticleNativeType.NOTE)
                    ArticleNativeContentType.QUOTE_AUTHOR -> ArticleNativeTextModel(itemContent.content, isCompact, ArticleNativeType.QUOTE_AUTHOR)
                    ArticleNativeContentType.QUOTE -> ArticleNativeTextModel(itemContent.content, isCompact, ArticleNativeType.QUOTE)
                    ArticleNativeContentType.SUB_THEME -> ArticleNativeTextModel(itemContent.content, isCompact, ArticleNativeType.SUB_THEME)
                    ArticleNativeContentType.QUESTION -> ArticleNativeTextModel(itemContent.content, isCompact, ArticleNativeType.QUESTION)
                    ArticleNativeContentType.ANSWER -> ArticleNativeTextModel(itemContent.content, isCompact, ArticleNativeType.ANSWER)
                    ArticleNativeContentType.DROP_CAP -> ArticleNativeTextModel(itemContent.content, isCompact, ArticleNativeType.DROP_CAP)
                    else -> ArticleNativeTextModel(itemContent.content, isCompact, ArticleNativeType.PARAGRAPH)
                }
                is ImageContent -> ArticleNativeImageModel(itemContent, showHeader, isCompact)
                is SectionContent -> ArticleNativeSectionModel(itemContent.items.toItems())
                is ParentIssueContent -> ArticleParentIssueModel(itemContent.coverUrl, itemContent.releaseDate, itemContent.number, itemContent.page, itemContent.title)
            }
        }
    }

}
