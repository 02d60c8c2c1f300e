/*
 * Wraps a MutableState as a produceState scope: value access goes to the wrapped state, and
 * awaitDispose waits for cancellation.
 */
package app.compose.frame

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.suspendCancellableCoroutine

class ProduceStateScopeImpl<T>(
    private val state: MutableState<T>,
    override val coroutineContext: CoroutineContext
) : ProduceStateScope<T>, MutableState<T> by state {
    override suspend fun awaitDispose(onDispose: () -> Unit): Nothing = try {
        // Never resumed; only cancellation ends it, and then finally runs onDispose.
        suspendCancellableCoroutine<Nothing> { }
    } finally {
        onDispose()
    }
}
