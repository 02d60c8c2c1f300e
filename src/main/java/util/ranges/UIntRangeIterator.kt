/*
 * Walks unsigned values from start to last inclusive and stops once last is returned; on an empty
 * range, next throws NoSuchElementException.
 */
package util.ranges

internal class UIntRangeIterator(start: UInt, private val last: UInt, step: Int) : Iterator<UInt> {
    private val step = step.toUInt()
    private var hasNextValue: Boolean = if (step > 0) start <= last else start >= last
    private var next = if (hasNextValue) start else last

    override fun hasNext(): Boolean = hasNextValue

    override fun next(): UInt {
        val value = next
        if (value == last) {
            if (!hasNextValue) throw NoSuchElementException()
            hasNextValue = false
        } else {
            // A step of -1 is stored as 4294967295u, and adding it wraps, so 3 steps down to 2.
            next += step
        }
        return value
    }
}
