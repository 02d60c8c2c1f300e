package delegates

import java.util.Queue
import kotlin.properties.ReadOnlyProperty

/**
 * A queue that keeps at most [maxSize] entries; the oldest are dropped first.
 */
object ListDelegates {

    fun <E, Q : Queue<E>> observableQueue(queue: Q, maxSize: Int): ReadOnlyProperty<Any?, Q> =
        ReadOnlyProperty { _, _ ->
            while (queue.size > maxSize) queue.poll()
            queue
        }
}
