package delegates

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property whose value is seen at once by every thread.
 */
object ObservableDelegates {

    fun <T> observable(init: T): ReadWriteProperty<Any?, T> = object : ReadWriteProperty<Any?, T> {
        @Volatile
        private var value = init

        override fun getValue(thisRef: Any?, property: KProperty<*>): T = value

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            this.value = value
        }
    }
}
