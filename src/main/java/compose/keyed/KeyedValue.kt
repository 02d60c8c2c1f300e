/*
 * Composed modifier compared by its key and one value, so instances with both equal are equal and
 * hash alike.
 */
package compose.keyed

import androidx.compose.runtime.Composable
import androidx.compose.ui.ComposedModifier
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.InspectorInfo

class KeyedValue(
    val key: String,
    val value: Any?,
    inspectorInfo: InspectorInfo.() -> Unit,
    factory: @Composable Modifier.() -> Modifier
) : ComposedModifier(
    inspectorInfo,
    factory
) {
    override fun equals(other: Any?): Boolean =
        other is KeyedValue
                && key == other.key
                && value == other.value

    /**
     * A null value adds 0, leaving key.hashCode() * 31.
     */
    override fun hashCode(): Int =
        key.hashCode() * 31 + (value?.hashCode() ?: 0)

}
