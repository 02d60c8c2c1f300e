/*
 * Yields each value of a SnapshotStateMap by reading nextEntry() then calling advance(); when no
 * entry is left, it throws IllegalStateException.
 */
package state.collections

import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class StateMapValueIterator(map: SnapshotStateMap<*, *>, iterator: Iterator<*>) :
    StateMapIteratorBase(map, iterator), MutableIterator<Any?> {
    override fun next(): Any? = nextEntry()?.let {
        advance()
        return it.value
    } ?: throw IllegalStateException()
}
