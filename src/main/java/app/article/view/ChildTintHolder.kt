package app.article.view

import android.view.View
import androidx.core.view.children
import app.theme.DisplayModeColors
import com.evdarix.onereader.databinding.ChildTintBinding
import com.evdarix.onereader.feature.article.view.adapter.PageModels

class ChildTintHolder(
    view: View
) : PageModels.BaseHolder(view) {

    private val binding = ChildTintBinding.bind(view)

    /**
     * Nothing happens on bind. The tint is applied only by updateModel.
     */
    override fun bindModel(model: PageModels.PageModel) {
    }

    override fun updateModel(model: PageModels.PageModel) {
        val ctx = itemView.context
        val displayMode = model.displayMode

        val colorStateList = DisplayModeColors.getTintList(displayMode, ctx)

        // One ColorStateList is shared by all direct children. Nested views are not tinted.
        binding.linearContainer.children.forEach {
            it.backgroundTintList = colorStateList
        }
    }
}
