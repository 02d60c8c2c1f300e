package lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Calls onResume when its owner comes to the foreground and onPause when it goes to the background.
 */
class ForegroundBackgroundLifecycleObserver(
    private val onResume: () -> Unit,
    private val onPause: () -> Unit
) : DefaultLifecycleObserver {

    override fun onResume(owner: LifecycleOwner) = onResume()

    override fun onPause(owner: LifecycleOwner) = onPause()

    /**
     * Registers the observer on the owning fragment or activity when the property is created;
     * setting the property to null unregisters it.
     */
    class Delegate(private val onResume: () -> Unit, private val onPause: () -> Unit) {

        operator fun provideDelegate(
            thisRef: LifecycleOwner, property: KProperty<*>
        ): ReadWriteProperty<LifecycleOwner, ForegroundBackgroundLifecycleObserver?> {
            val observer = ForegroundBackgroundLifecycleObserver(onResume, onPause)
            thisRef.lifecycle.addObserver(observer)
            return object : ReadWriteProperty<LifecycleOwner, ForegroundBackgroundLifecycleObserver?> {
                var value: ForegroundBackgroundLifecycleObserver? = observer

                override fun getValue(thisRef: LifecycleOwner, property: KProperty<*>) = value

                override fun setValue(thisRef: LifecycleOwner, property: KProperty<*>, value: ForegroundBackgroundLifecycleObserver?) {
                    this.value?.let { thisRef.lifecycle.removeObserver(it) }
                    value?.let { thisRef.lifecycle.addObserver(it) }
                    this.value = value
                }
            }
        }
    }
}
