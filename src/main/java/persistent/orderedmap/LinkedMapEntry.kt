package persistent.orderedmap

import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableMap.MapEntry
import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.persistentOrderedMap.LinkedValue

/**
 * A map entry backed by a [LinkedValue].
 *
 * [setValue] replaces [linkedValue] with an updated copy, writes it back into [map] under the
 * entry's key and returns the previous value.
 *
 * @property map the map that holds the linked values.
 * @property linkedValue the current linked value of this entry.
 */
internal class LinkedMapEntry<K, out V>(
    val map: MutableMap<K, LinkedValue<@UnsafeVariance V>>,
    key: K,
    var linkedValue: LinkedValue<@UnsafeVariance V>
) : MapEntry<K, V>(key, linkedValue.value), MutableMap.MutableEntry<K, V> {

    /**
     * Reads through linkedValue so that setValue is reflected. The value passed to MapEntry is
     * only the initial one.
     */
    override val value: V
        get() = linkedValue.value

    override fun setValue(newValue: @UnsafeVariance V): V {
        // Captured before the replacement so the previous value can be returned.
        val oldValue = value
        linkedValue = linkedValue.withValue(newValue)
        // The map still holds the old LinkedValue, so the copy must be written back under this
        // key.
        map[key] = linkedValue
        return oldValue
    }
}
