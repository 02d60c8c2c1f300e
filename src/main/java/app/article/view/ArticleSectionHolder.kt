/*
 * Shows a section item as a nested vertical list. The section's child items go to a separate
 * ArticleNativeAdapter that a LinearLayoutManager lays out. bindModel sets up the list and then
 * calls updateModel. updateModel resubmits the child list and colors the separator and the list
 * background by display mode, so a mode change restyles the section without setting up the list
 * again.
 */
package app.article.view

import models.ArticleNativeModels
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.databinding.ArticleSectionBinding
import com.evdarix.onereader.feature.article.model.ArticleNativeSectionModel
import com.evdarix.onereader.feature.article.view.adapter.ArticleNativeAdapter

class ArticleSectionHolder(
    view: View
) : ArticleNativeModels.ViewHolderBase(view) {

    private val binding = ArticleSectionBinding.bind(view)
    /**
     * Each holder has one inner adapter, created on first use and kept across rebinds, so each
     * bind only submits a new list to it.
     */
    private val adapter: ArticleNativeAdapter by lazy { ArticleNativeAdapter() }

    override fun bindModel(model: ArticleNativeModels.ArticleItemModel) {

        if (model !is ArticleNativeSectionModel) {
            Log.d(TAG, "onModelBound: model wrong type $model")
            return
        }

        // A new layout manager is made on every bind. initialPrefetchItemCount tells the nested
        // list how many of its children to prefetch when the outer list prefetches this row.
        binding.list.layoutManager = LinearLayoutManager(binding.root.context).apply {
            initialPrefetchItemCount = 4
        }
        binding.list.adapter = adapter

        // The child list is submitted here and again inside updateModel, so both binds and updates
        // refresh the children.
        adapter.submitList(model.items)

        updateModel(model)
    }

    override fun updateModel(model: ArticleNativeModels.ArticleItemModel) {

        if (model !is ArticleNativeSectionModel) {
            Log.d(TAG, "onModelUpdated: model wrong type $model")
            return
        }

        adapter.submitList(model.items)

        // Separator color
        binding.separator.setBackgroundColor(
            ContextCompat.getColor(
                itemView.context,
                when (model.displayMode) {
                    // These are the same separator colors the note holder uses, so sections and
                    // notes match in each mode.
                    DisplayMode.DARK -> R.color.or_article_note_separator_dark
                    DisplayMode.LIGHT -> R.color.or_article_note_separator_light
                    DisplayMode.AUTO -> R.color.or_article_note_separator
                }
            )
        )

        // Item background
        binding.list.setBackgroundColor(
            ContextCompat.getColor(
                itemView.context,
                when (model.displayMode) {
                    // The list background gets its own color per mode, drawn behind all child
                    // rows.
                    DisplayMode.DARK -> R.color.or_article_section_bg_dark
                    DisplayMode.LIGHT -> R.color.or_article_section_bg_light
                    DisplayMode.AUTO -> R.color.or_article_section_bg
                }
            )
        )
    }

    private companion object {
        val TAG = ArticleSectionHolder::class.java.simpleName
    }
}
