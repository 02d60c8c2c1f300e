/*
 * Tints every direct child of a container with the color list for the page's display mode.
 * bindModel does nothing, so all the styling happens in updateModel.
 */
package app.article.view

import android.view.View
import androidx.core.view.children
import theme.DisplayModeColors
import com.evdarix.onereader.databinding.ChildTintBinding
import models.PageModels
import articles.ArticleAdapter

class ChildTintHolder(
    view: View
) : ArticleAdapter.BaseHolder(view) {

    private val binding = ChildTintBinding.bind(view)

    override fun bindModel(model: PageModels.PageModel) {
    }

    override fun updateModel(model: PageModels.PageModel) {
        val ctx = itemView.context
        val displayMode = model.displayMode

        val colorStateList = DisplayModeColors.getTintList(displayMode, ctx)

        // Only direct children are tinted, not deeper descendants, and all of them share one
        // ColorStateList instance.
        binding.linearContainer.children.forEach {
            it.backgroundTintList = colorStateList
        }
    }
}
