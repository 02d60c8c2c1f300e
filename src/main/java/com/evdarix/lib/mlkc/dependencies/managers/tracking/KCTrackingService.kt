/*
 * Gives concrete tracking services an open class with empty bodies for all ten callbacks of
 * ITrackingService, so a subclass overrides only the ones it needs.
 */
package com.evdarix.lib.mlkc.dependencies.managers.tracking

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.evdarix.lib.mlkc.model.consents.ConsentsType

/**
 * Base of the tracking services: every callback does nothing until a service overrides it.
 */
open class KCTrackingService : ITrackingService {
    override fun init(application: Application) {}
    override fun onConsentsChanged(consentType: ConsentsType, newState: Boolean) {}
    override fun onCreate(activity: Activity) {}
    override fun onDestroy(activity: Activity) {}
    override fun onNewIntent(activity: Activity, intent: Intent) {}
    override fun onPause(activity: Activity) {}
    override fun onResume(activity: Activity) {}
    override fun onStart(activity: Activity) {}
    override fun onStop(activity: Activity) {}
    /**
     * Left empty here, so a subclass that does not override it ignores each event it is given.
     */
    override fun onTrackEvent(event: Any) {}
}
