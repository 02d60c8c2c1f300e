/*
 * Clickable modifier node that publishes a stored three-value ToggleableState (On, Off or
 * Indeterminate) as its toggleable semantics. The click itself is left to the supplied onClick.
 * The state is kept in a field that updateState replaces, and semantics are rebuilt only when that
 * state changes.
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

internal class TriStateClickableNode(
    state: ToggleableState,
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
     * Current state. A click does not change it; only updateState does.
     */
    private var state = state

    override fun SemanticsPropertyReceiver.applyAdditionalSemantics() {
        toggleableState = this@TriStateClickableNode.state
    }

    /**
     * Invalidates semantics only on a real state change, so repeated calls with the same state
     * skip a semantics rebuild. Every other argument goes to the base update each time.
     */
    fun updateState(
        state: ToggleableState,
        interactionSource: MutableInteractionSource,
        indicationNodeFactory: IndicationNodeFactory?,
        enabled: Boolean,
        role: Role?,
        onClick: () -> Unit,
    ) {
        if (this.state != state) {
            this.state = state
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
