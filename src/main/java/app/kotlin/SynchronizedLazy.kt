/*
 * Provides a thread-safe lazy value using double-checked locking. A volatile read serves the fast
 * path once a value exists. Only while the value is still unset does a reader take the lock, check
 * again, run the initializer once and then drop it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.kotlin

import java.io.Serializable
import kotlin.InitializedLazyImpl
import kotlin.Lazy
import kotlin.UNINITIALIZED_VALUE

class SynchronizedLazy<out T>(initializer: () -> T, lock: Any? = null) : Lazy<T>, Serializable {
    private var initializer: (() -> T)? = initializer

    /**
     * Volatile lets the unlocked first read in the getter see a value that another thread stored
     * under the lock.
     */
    @Volatile
    private var currentValue: Any? = UNINITIALIZED_VALUE

    // Falls back to this instance when no lock is given.
    private val lock: Any = lock ?: this

    // Serializes as an already-initialized lazy value.
    private fun writeReplace(): Any = InitializedLazyImpl(value)

    override val value: T
        get() {
            val initialValue = currentValue
            if (initialValue !== UNINITIALIZED_VALUE) {
                @Suppress("UNCHECKED_CAST")
                return initialValue as T
            }
            return synchronized(lock) {
                val lockedValue = currentValue
                if (lockedValue !== UNINITIALIZED_VALUE) {
                    @Suppress("UNCHECKED_CAST")
                    lockedValue as T
                } else {
                    // If the initializer throws, nothing is stored and the initializer is kept, so
                    // the next read tries again.
                    val computedValue = initializer!!()
                    currentValue = computedValue
                    // Clearing the initializer after a successful run frees whatever the lambda
                    // captured.
                    initializer = null
                    computedValue
                }
            }
        }

    override fun isInitialized(): Boolean = currentValue !== UNINITIALIZED_VALUE

    override fun toString(): String =
        if (isInitialized()) value.toString() else "Lazy value not initialized yet."
}
