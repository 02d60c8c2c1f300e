package com.evdarix.mlks.config.firebasedl

import android.content.Intent
import com.evdarix.mlks.core.KSRootActivity

/**
 * The default dynamic links configuration, which the apps extend. Firebase dynamic links are not
 * served here: it handles none.
 */
open class KSFirebaseDLConfiguration : IFirebaseDLConfiguration {
    override fun FirebaseDLShouldHandleIntent(activity: KSRootActivity, intent: Intent): Boolean = false
}
