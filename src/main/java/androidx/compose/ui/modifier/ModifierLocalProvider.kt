package androidx.compose.ui.modifier

import androidx.compose.runtime.Stable
import androidx.compose.ui.Modifier

/**
 * A [Modifier.Element] that provides a [value] under a [key] for other modifiers to read.
 * @param T The type of the value provided to other modifiers.
 */
@Stable
interface ModifierLocalProvider<T> : Modifier.Element {
    /**
     * The key under which [value] is provided.
     */
    val key: ProvidableModifierLocal<T>

    /**
     * The value provided under [key].
     */
    val value: T
}
