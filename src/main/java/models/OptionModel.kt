/*
 * A rubric tab. Title, display mode and isSelected make up equality and copies; the click action
 * lives in the class body and is left out of both.
 */
package models

import adapter.RubricsAdapter
import com.evdarix.onereader.data.DisplayMode

/** A rubric tab. */
data class OptionModel(
    val title: String,
    override val displayMode: DisplayMode,
    var isSelected: Boolean = false
) : RubricsAdapter.ListItemModel() {

    private var click: (() -> Unit)? = null
    val onClick: (() -> Unit)? get() = click

    fun setOnClick(onClick: () -> Unit) {
        click = onClick
    }
}
