/*
 * Composed modifier compared by its key and two values, so instances with an equal key and equal
 * values are equal and hash alike.
 */
package compose.keyed

import androidx.compose.runtime.Composable
import androidx.compose.ui.ComposedModifier
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.InspectorInfo

class KeyedPairValue(
    val key: String,
    val firstValue: Any?,
    val secondValue: Any?,
    inspectorInfo: InspectorInfo.() -> Unit,
    factory: @Composable Modifier.() -> Modifier
) : ComposedModifier(
    inspectorInfo,
    factory
) {
    override fun equals(other: Any?): Boolean =
        other is KeyedPairValue
                && key == other.key
                && firstValue == other.firstValue
                && secondValue == other.secondValue

    /**
     * A null value adds 0; with both values null the hash is key.hashCode() * 31 * 31.
     */
    override fun hashCode(): Int =
        (key.hashCode() * 31 + (firstValue?.hashCode() ?: 0)) * 31 + (secondValue?.hashCode() ?: 0)

}
