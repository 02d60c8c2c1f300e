/*
 * Walks unsigned long values from start to last inclusive and stops once last is returned; on an
 * empty range, next throws NoSuchElementException.
 */
package util.ranges

internal class ULongRangeIterator(start: ULong, private val last: ULong, step: Long) : Iterator<ULong> {
    private val step = step.toULong()
    private var hasNextValue: Boolean = if (step > 0L) start <= last else start >= last
    private var next = if (hasNextValue) start else last

    override fun hasNext(): Boolean = hasNextValue

    override fun next(): ULong {
        val value = next
        if (value == last) {
            if (!hasNextValue) throw NoSuchElementException()
            hasNextValue = false
        } else {
            // A step of -1 is stored as 18446744073709551615uL, and adding it wraps, so 3 steps
            // down to 2.
            next += step
        }
        return value
    }
}
