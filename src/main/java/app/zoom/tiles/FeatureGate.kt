package app.zoom.tiles

import android.content.Context
import state.AppStateStore

/**
 * Stateless holder; every call queries AppStateStore afresh and nothing is cached.
 */
object FeatureGate {
    /** Negation of [AppStateStore.isAvailable] for the given context. */
    fun isNotAvailable(ctx: Context): Boolean = !AppStateStore.isAvailable(ctx)
}
