/*
 * Clickable modifier node for an on/off control. It exposes a two-state toggleable state in
 * semantics and turns a click into onCheckedChange called with the opposite of the checked value.
 * Both checked and the callback live in fields that updateChecked overwrites, and the base class
 * is handed toggleAction, which reads those fields at click time.
 */
package clickable

import androidx.compose.foundation.ClickableNode
import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.node.invalidateSemantics
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.toggleableState
import androidx.compose.ui.state.ToggleableState

internal class ToggleableClickableNode(
    checked: Boolean,
    interactionSource: MutableInteractionSource,
    indicationNodeFactory: IndicationNodeFactory?,
    enabled: Boolean,
    role: Role?,
    onCheckedChange: (Boolean) -> Unit,
) : ClickableNode(
    interactionSource = interactionSource,
    indicationNodeFactory = indicationNodeFactory,
    enabled = enabled,
    onClickLabel = null,
    role = role,
    onClick = { onCheckedChange(!checked) },
) {
    private var checked = checked
    private var onCheckedChange = onCheckedChange

    override fun SemanticsPropertyReceiver.applyAdditionalSemantics() {
        // ToggleableState(Boolean) maps true to On and false to Off.
        toggleableState = ToggleableState(checked)
    }

    fun updateChecked(
        checked: Boolean,
        interactionSource: MutableInteractionSource,
        indicationNodeFactory: IndicationNodeFactory?,
        enabled: Boolean,
        role: Role?,
        onCheckedChange: (Boolean) -> Unit,
    ) {
        if (this.checked != checked) {
            this.checked = checked
            invalidateSemantics()
        }
        // Stored on every update, even when checked is unchanged, so a click runs the newest
        // callback.
        this.onCheckedChange = onCheckedChange
        // The stored toggle action reads the current fields, so it is passed unchanged.
        update(
            interactionSource = interactionSource,
            indicationNodeFactory = indicationNodeFactory,
            enabled = enabled,
            onClickLabel = null,
            role = role,
            onClick = toggleAction,
        )
    }

    // Example: with checked true, a click calls onCheckedChange(false). The node never flips
    // checked itself; it changes only when the caller passes a new value back through
    // updateChecked.
    private val toggleAction: () -> Unit = { this.onCheckedChange(!this.checked) }
}
