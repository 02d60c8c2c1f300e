// The list's structure counter is internal to the Compose runtime.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package state.collections

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.a
import androidx.compose.runtime.snapshots.c
import java.util.ConcurrentModificationException

/**
 * Walks a SnapshotStateList in both directions and fails fast with ConcurrentModificationException
 * when the list's structure counter differs from the value last recorded.
 */
internal class StateListIterator<T>(
    private val list: SnapshotStateList<T>,
    offset: Int
) : MutableListIterator<T> {
    /**
     * index is the position of the element last passed by next(), so starting at offset - 1 makes
     * the first next() return list[offset]. For example, offset 0 on [a, b] gives index -1,
     * hasNext() is true and next() returns a.
     */
    private var index: Int = offset - 1
    private var lastIndex: Int = -1
    private var expectedStructure = list.structure

    private fun checkStructure() {
        if (list.structure != expectedStructure) {
            throw ConcurrentModificationException()
        }
    }

    /**
     * Inserts after the cursor and steps past it, so next() returns the element that followed. The
     * counter is re-read so the iterator's own change passes the next check.
     */
    override fun add(element: T) {
        checkStructure()
        list.add(index + 1, element)
        lastIndex = -1
        index++
        expectedStructure = list.structure
    }

    override fun hasNext(): Boolean = index < list.size - 1
    override fun hasPrevious(): Boolean = index >= 0
    override fun next(): T {
        checkStructure()
        val next = index + 1
        lastIndex = next
        c(next, list.size)
        return list[next].also { index = next }
    }

    override fun nextIndex(): Int = index + 1

    override fun previous(): T {
        checkStructure()
        c(index, list.size)
        lastIndex = index
        return list[index].also { index-- }
    }

    override fun previousIndex(): Int = index

    override fun remove() {
        checkStructure()
        list.removeAt(index)
        index--
        lastIndex = -1
        expectedStructure = list.structure
    }

    override fun set(element: T) {
        checkStructure()
        if (lastIndex < 0) a()
        list[lastIndex] = element
        expectedStructure = list.structure
    }
}
