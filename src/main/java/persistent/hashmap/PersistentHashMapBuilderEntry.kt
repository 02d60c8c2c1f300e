/*
 * Provides a mutable entry used while iterating a persistent hash map builder. setValue updates
 * the entry's own value and then writes the new value through the iterator, so both the entry and
 * the builder reflect the change.
 */
package persistent.hashmap

import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableMap.MapEntry
import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableMap.PersistentHashMapBuilderEntriesIterator

/**
 * A map entry whose [setValue] also writes the new value through [iterator].
 */
internal class PersistentHashMapBuilderEntry<K, V>(
    val iterator: PersistentHashMapBuilderEntriesIterator<K, V>,
    key: K,
    value: V
) : MapEntry<K, V>(key, value), MutableMap.MutableEntry<K, V> {
    override var value: V = value
        private set

    /**
     * Changes only this entry and does not write to the builder.
     */
    fun updateValue(newValue: V) {
        value = newValue
    }

    override fun setValue(newValue: @UnsafeVariance V): V {
        // Captured before the update so that it can be returned, as MutableEntry.setValue
        // requires.
        val oldValue = value
        updateValue(newValue)
        iterator.setValue(key, newValue)
        return oldValue
    }
}
