package com.evdarix.mlks.config.firebasedl

import android.content.Intent
import com.evdarix.mlks.core.KSRootActivity

/**
 * The configuration of the dynamic links.
 */
interface IFirebaseDLConfiguration {
    /**
     * Returns true when the intent is a dynamic link that this configuration handles.
     */
    fun FirebaseDLShouldHandleIntent(activity: KSRootActivity, intent: Intent): Boolean
}
