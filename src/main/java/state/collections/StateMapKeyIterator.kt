/*
 * Yields each key of a SnapshotStateMap by reading nextEntry() then calling advance(); when no
 * entry is left, it throws IllegalStateException.
 */
package state.collections

import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class StateMapKeyIterator(map: SnapshotStateMap<*, *>, iterator: Iterator<*>) :
    StateMapIteratorBase(map, iterator), MutableIterator<Any?> {
    override fun next(): Any? = nextEntry()?.let {
        advance()
        return it.key
    } ?: throw IllegalStateException()
}
