/*
 * Composed modifier whose equality rests on a string key and an array compared element by element,
 * so separate arrays with equal contents give equal modifiers.
 */
package compose.keyed

import androidx.compose.runtime.Composable
import androidx.compose.ui.ComposedModifier
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.InspectorInfo

class KeyedArrayValue(
    val key: String,
    val values: Array<Any?>,
    inspectorInfo: InspectorInfo.() -> Unit,
    factory: @Composable Modifier.() -> Modifier
) : ComposedModifier(
    inspectorInfo,
    factory
) {
    override fun equals(other: Any?): Boolean =
        other is KeyedArrayValue
                && key == other.key
                && values.contentEquals(other.values)

    /**
     * Uses content hashes to match the contentEquals check in equals.
     */
    override fun hashCode(): Int =
        key.hashCode() * 31 + values.contentHashCode()

}
