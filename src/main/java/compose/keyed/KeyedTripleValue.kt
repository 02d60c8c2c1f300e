/*
 * Composed modifier compared by its key and three values, so instances with an equal key and equal
 * values are equal and hash alike.
 */
package compose.keyed

import androidx.compose.runtime.Composable
import androidx.compose.ui.ComposedModifier
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.InspectorInfo

class KeyedTripleValue(
    val key: String,
    val firstValue: Any?,
    val secondValue: Any?,
    val thirdValue: Any?,
    inspectorInfo: InspectorInfo.() -> Unit,
    factory: @Composable Modifier.() -> Modifier
) : ComposedModifier(
    inspectorInfo,
    factory
) {
    override fun equals(other: Any?): Boolean =
        other is KeyedTripleValue
                && key == other.key
                && firstValue == other.firstValue
                && secondValue == other.secondValue
                && thirdValue == other.thirdValue

    /**
     * The nested 31 multipliers weight each field by its position, so swapping firstValue and
     * secondValue usually changes the hash; a null value adds 0.
     */
    override fun hashCode(): Int =
        ((key.hashCode() * 31 +
                (firstValue?.hashCode() ?: 0)) * 31 +
                (secondValue?.hashCode() ?: 0)) * 31 +
                (thirdValue?.hashCode() ?: 0)

}
