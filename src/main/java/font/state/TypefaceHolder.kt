package font.state

import android.graphics.Typeface
import androidx.compose.runtime.State

class TypefaceHolder(val state: State<Any?>, val parent: TypefaceHolder?) {

    fun getTypeface() = cachedValue as Typeface

    /** True when the state's value, or that of a parent holder, has changed since this holder was created. */
    fun isUpToDate(): Boolean {
        return (state.value !== cachedValue || (parent != null && parent.isUpToDate()))
    }

    /**
     * Captured once at construction; isUpToDate compares the live value against it by identity,
     * not equals.
     */
    private val cachedValue: Any? = state.value
}
