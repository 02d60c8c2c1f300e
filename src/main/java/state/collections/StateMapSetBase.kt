/*
 * Set view over a SnapshotStateMap whose size, emptiness and clear() act directly on the map.
 */
package state.collections

import androidx.compose.runtime.snapshots.SnapshotStateMap

internal abstract class StateMapSetBase<E>(val map: SnapshotStateMap<*, *>) : MutableSet<E> {
    override val size: Int get() = map.size
    override fun clear() = map.clear()
    override fun isEmpty(): Boolean = map.isEmpty()
}
