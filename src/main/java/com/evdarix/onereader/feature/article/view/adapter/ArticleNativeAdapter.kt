/*
 * Turns a list of article item models into RecyclerView rows. getItemViewType sends each item's
 * type ordinal, onCreateViewHolder maps it back to pick a layout and holder, and onBindViewHolder
 * fills the holder and hooks the model to it. The DIFF callback decides which rows ListAdapter
 * keeps when submitList brings a new list.
 */
package com.evdarix.onereader.feature.article.view.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.article.view.ArticleImageHolder
import app.article.view.ArticleNoImageHeaderHolder
import app.article.view.ArticleNoteHolder
import app.article.view.ArticleParentIssueHolder
import app.article.view.ArticleQuoteHolder
import app.article.view.ArticleSectionHolder
import app.article.view.ArticleTextHolder
import app.article.view.FullHeightHeaderHolder
import app.article.view.HalfHeightHeaderHolder
import app.article.view.HalfWidthHeaderHolder
import app.article.view.NativeTextHolder
import app.article.view.NextArticleViewHolder
import com.evdarix.onereader.R
import models.ArticleNativeModels.ArticleItemModel
import models.ArticleNativeModels.ArticleNativeType
import models.ArticleNativeModels.ViewHolderBase

/**
 * The items of one native article (headers, texts, images, notes, quotes, sections, the parent
 * issue, the next article): the item type picks the holder. A changed item (reading settings)
 * tells its holder through alertModelUpdated.
 */
class ArticleNativeAdapter : ListAdapter<ArticleItemModel, ViewHolderBase>(DIFF) {

    /** The empty space below the last item. */
    private class SpaceHolder(view: View) : ViewHolderBase(view) {
        /**
         * Nothing to fill: the row is only the inflated space layout.
         */
        override fun bindModel(model: ArticleItemModel) {}
    }

    /**
     * The ordinal goes out here and values()[viewType] turns it back into the same constant, so
     * both sides rely on one enum and its order.
     */
    override fun getItemViewType(position: Int) = getItem(position).type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderBase {
        // attachToRoot is false because RecyclerView attaches holder views itself; parent still
        // supplies the layout params.
        fun inflate(@LayoutRes layout: Int) = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        // As an expression, this when must cover every ArticleNativeType, so a new constant does
        // not compile until it gets a branch; several types share a holder and layout, e.g.
        // PARAGRAPH and QUESTION both use ArticleTextHolder with article_native_paragraph.
        return when (ArticleNativeType.values()[viewType]) {
            ArticleNativeType.HEADING, ArticleNativeType.INTER_TITLE -> ArticleTextHolder(inflate(R.layout.article_native_heading))
            ArticleNativeType.CAPTION -> ArticleTextHolder(inflate(R.layout.article_native_caption))
            ArticleNativeType.PARAGRAPH, ArticleNativeType.QUESTION, ArticleNativeType.ANSWER,
            ArticleNativeType.SUB_THEME, ArticleNativeType.QUOTE_AUTHOR -> ArticleTextHolder(inflate(R.layout.article_native_paragraph))
            ArticleNativeType.DROP_CAP -> NativeTextHolder(inflate(R.layout.native_text))
            ArticleNativeType.NOTE -> ArticleNoteHolder(inflate(R.layout.article_note))
            ArticleNativeType.QUOTE -> ArticleQuoteHolder(inflate(R.layout.article_quote))
            ArticleNativeType.IMAGE -> ArticleImageHolder(inflate(R.layout.article_native_image))
            ArticleNativeType.SECTION -> ArticleSectionHolder(inflate(R.layout.article_section))
            ArticleNativeType.PARENT_ISSUE -> ArticleParentIssueHolder(inflate(R.layout.article_parent_issue))
            ArticleNativeType.NEXT_ARTICLE -> NextArticleViewHolder(inflate(R.layout.next_article))
            ArticleNativeType.EMPTY_BOTTOM_PADDING -> SpaceHolder(inflate(R.layout.article_native_space))
            ArticleNativeType.FULL_HEIGHT_HEADER -> FullHeightHeaderHolder(inflate(R.layout.full_height_header))
            ArticleNativeType.HALF_HEIGHT_HEADER -> HalfHeightHeaderHolder(inflate(R.layout.half_height_header))
            ArticleNativeType.HALF_WIDTH_HEADER -> HalfWidthHeaderHolder(inflate(R.layout.half_width_header))
            ArticleNativeType.NO_IMAGE_HEADER -> ArticleNoImageHeaderHolder(inflate(R.layout.article_no_image_header))
        }
    }

    override fun onBindViewHolder(holder: ViewHolderBase, position: Int) {
        val model = getItem(position)
        // Set on each bind, so the model's callback points at the holder now showing it, and a
        // model update calls updateModel on that holder.
        model.alertModelUpdated = { holder.updateModel(model) }
        holder.bindModel(model)
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<ArticleItemModel>() {
            // Identity, not equality: an equal but new instance counts as a different item, so its
            // row is removed and a new one inserted.
            override fun areItemsTheSame(oldItem: ArticleItemModel, newItem: ArticleItemModel) = oldItem === newItem

            // DiffUtil calls this only for the same instance, which equals itself, so changes made
            // in place never trigger a rebind; they go through alertModelUpdated.
            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: ArticleItemModel, newItem: ArticleItemModel) = oldItem == newItem
        }
    }
}
