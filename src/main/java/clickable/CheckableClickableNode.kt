/*
 * Clickable modifier node that also reports a selected flag in accessibility semantics. Click
 * handling, indication and role come from ClickableNode, and this class keeps only the selected
 * value. It adds that value through applyAdditionalSemantics and refreshes semantics from
 * updateSelected when the value changes.
 */
package clickable

import androidx.compose.foundation.ClickableNode
import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.node.invalidateSemantics
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.selected

internal class CheckableClickableNode(
    selected: Boolean,
    interactionSource: MutableInteractionSource,
    indicationNodeFactory: IndicationNodeFactory?,
    enabled: Boolean,
    role: Role?,
    onClick: () -> Unit,
) : ClickableNode(
    interactionSource = interactionSource,
    indicationNodeFactory = indicationNodeFactory,
    enabled = enabled,
    onClickLabel = null,
    role = role,
    onClick = onClick,
) {
    /**
     * Last selected value given; it is read each time the node's semantics are rebuilt.
     */
    private var selected = selected

    override fun SemanticsPropertyReceiver.applyAdditionalSemantics() {
        selected = this@CheckableClickableNode.selected
    }

    /**
     * Called with new arguments when the node is reused. Semantics are invalidated only when
     * selected actually changed, while every other argument always goes to the base class update.
     */
    fun updateSelected(
        selected: Boolean,
        interactionSource: MutableInteractionSource,
        indicationNodeFactory: IndicationNodeFactory?,
        enabled: Boolean,
        role: Role?,
        onClick: () -> Unit,
    ) {
        if (this.selected != selected) {
            this.selected = selected
            invalidateSemantics()
        }
        // Pass the rest of the parameters to the base class.
        update(
            interactionSource = interactionSource,
            indicationNodeFactory = indicationNodeFactory,
            enabled = enabled,
            onClickLabel = null,
            role = role,
            onClick = onClick,
        )
    }
}
