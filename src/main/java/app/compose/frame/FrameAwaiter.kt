package app.compose.frame

import androidx.compose.runtime.RecomposerKt
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class FrameAwaiter() {
    private var pendingFrame: Any? = null // waiting continuation or one of the frame sentinels

    /**
     * Suspends the caller until a frame is signalled.
     * Returns at once when [RecomposerKt.a] is stored, replacing it with [RecomposerKt.b];
     * otherwise the continuation is stored until [takePendingFrame] hands it out.
     */
    suspend fun awaitFrame(lock: Any) {
        // Fast path: if RecomposerKt.a is already stored, swap in RecomposerKt.b and return
        // without suspending.
        synchronized(lock) {
            if (pendingFrame == RecomposerKt.a) {
                pendingFrame = RecomposerKt.b
                return
            }
        }
        // The field may change once the lock is released, so it is checked again under the lock
        // before the continuation is stored.
        suspendCancellableCoroutine<Unit> { co ->
            var doResume = false
            synchronized(lock) {
                if (pendingFrame == RecomposerKt.a) {
                    pendingFrame = RecomposerKt.b
                    doResume = true
                } else {
                    pendingFrame = co
                }
            }
            // Resuming inside the block makes suspendCancellableCoroutine return without
            // suspending.
            if (doResume) {
                co.resume(Unit)
            }
        }
    }

    /**
     * Takes the stored continuation, if any, leaving [RecomposerKt.b] in its place.
     *
     * Returns null if no continuation is stored. In that case [RecomposerKt.a] is stored
     * unless a sentinel is already present, so that a later [awaitFrame] returns at once.
     * Any other non-null value is an error.
     */
    fun takePendingFrame(): Continuation<Unit>? {
        val co = pendingFrame
        if (co is Continuation<*>) {
            pendingFrame = RecomposerKt.b
            @Suppress("UNCHECKED_CAST")
            return co as Continuation<Unit>
        }
        // Null becomes RecomposerKt.a; RecomposerKt.a or RecomposerKt.b stays as it is; any other
        // value throws.
        if (co != RecomposerKt.a && co != RecomposerKt.b) {
            if (co != null) {
                error("invalid pendingFrameContinuation $co")
            }
            pendingFrame = RecomposerKt.a
        }
        return null
    }

    /**
     * Clears the frame request; fails if no frame is pending.
     */
    fun completeFrame() {
        // Requires RecomposerKt.b, left by a hand-out or by the awaitFrame fast path.
        check(pendingFrame == RecomposerKt.b) { "frame not pending" }
        pendingFrame = null
    }
}
