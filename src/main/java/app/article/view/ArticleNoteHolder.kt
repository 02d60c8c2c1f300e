/*
 * Extends the text holder for note items. After the base text binding, it sets the container's
 * vertical padding from its neighbours in the adapter, so a run of consecutive notes reads as one
 * block with large margins only at its outer edges. updateModel adds a separator color picked by
 * display mode on top of the base text update.
 */
package app.article.view

import models.ArticleNativeModels
import android.view.View
import androidx.core.content.ContextCompat
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.databinding.ArticleNoteBinding
import com.evdarix.onereader.feature.article.view.adapter.ArticleNativeAdapter

class ArticleNoteHolder(
    view: View
) : ArticleTextHolder(view) {

    private val binding = ArticleNoteBinding.bind(view)

    override fun bindModel(model: ArticleNativeModels.ArticleItemModel) {
        super.bindModel(model)

        // Add padding at the end if it is the last note
        val largePadding = itemView.context.resources.getDimensionPixelSize(R.dimen.large_margin)
        // The cast requires this holder to be attached to an ArticleNativeAdapter; any other
        // adapter throws ClassCastException here.
        val nativeAdapter = bindingAdapter as ArticleNativeAdapter
        // Example: with notes at positions 3, 4 and 5, position 3 gets large top and 0 bottom, 4
        // gets 0 and 0, and 5 gets 0 top and large bottom. The bounds check keeps the last row
        // from asking for a type past itemCount.
        val bottomPadding =
            if (bindingAdapterPosition + 1 < nativeAdapter.itemCount && nativeAdapter.getItemViewType(
                    bindingAdapterPosition + 1
                ) == ArticleNativeModels.ArticleNativeType.NOTE.ordinal) 0 else largePadding
        // Position 0 has no row above it, so the first row always gets the large top padding.
        val topPadding =
            if (bindingAdapterPosition - 1 >= 0 && nativeAdapter.getItemViewType(bindingAdapterPosition - 1) == ArticleNativeModels.ArticleNativeType.NOTE.ordinal) 0 else largePadding
        // Start and end padding stay as they are; only top and bottom are replaced.
        binding.container.setPadding(binding.container.paddingStart, topPadding, binding.container.paddingEnd, bottomPadding)

        setTextSelectable(model.isArticleTextSelectable)
    }

    override fun updateModel(model: ArticleNativeModels.ArticleItemModel) {
        super.updateModel(model)

        // Separator color
        binding.separator.setBackgroundColor(
            ContextCompat.getColor(
                itemView.context,
                when (model.displayMode) {
                    DisplayMode.DARK -> R.color.or_article_note_separator_dark
                    DisplayMode.LIGHT -> R.color.or_article_note_separator_light
                    DisplayMode.AUTO -> R.color.or_article_note_separator
                }
            )
        )
    }

    private companion object {
        val TAG = ArticleNoteHolder::class.java.simpleName
    }
}
