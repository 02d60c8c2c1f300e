/*
 * Wraps an injected KCContext, calling its onInit once at construction, and exposes that context
 * with its listeners and settings; the companion holds a debug flag and a request code.
 */
package com.evdarix.lib.mlkc

import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.context.KCContextListener
import com.evdarix.lib.mlkc.context.KCContextSettings
import javax.inject.Inject

class KC @Inject
constructor(
        private val kcContext: KCContext
) {

    init {
        kcContext.onInit()
    }

    fun context(): KCContext = kcContext

    fun listeners(): List<KCContextListener> = kcContext.getListeners()

    fun settings(): KCContextSettings = kcContext.getSettings()

    companion object {
        const val DEBUG = false
        const val REQUEST_ID_GOOGLE_ACCOUNT = 101
    }

}
