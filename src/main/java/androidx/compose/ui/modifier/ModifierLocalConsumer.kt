package androidx.compose.ui.modifier

import androidx.compose.runtime.Stable
import androidx.compose.ui.Modifier

/**
 * A [Modifier.Element] that reads [ModifierLocalProvider] values.
 */
@Stable
interface ModifierLocalConsumer : Modifier.Element {
    /**
     * Called with a [scope] from which [ModifierLocalProvider] values can be read.
     */
    fun onModifierLocalsUpdated(scope: ModifierLocalReadScope)
}
