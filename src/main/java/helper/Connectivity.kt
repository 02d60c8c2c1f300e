package helper

import android.content.Context
import com.evdarix.mlks.utils.Utils

/** Whether the device has a network connection. */
val Context.isConnected: Boolean
    get() = Utils.isConnected(this)
