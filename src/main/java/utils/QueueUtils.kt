package utils

/**
 * Runs the block only when every argument is present.
 */
object QueueUtils {

    fun <Q, A> drain(queue: Q?, a: A?, block: (Q, A) -> Unit) {
        if (queue != null && a != null) block(queue, a)
    }

    fun <Q, A, B> drain(queue: Q?, a: A?, b: B?, block: (Q, A, B) -> Unit) {
        if (queue != null && a != null && b != null) block(queue, a, b)
    }
}
