/*
 * Each init, lifecycle and consent method has a same-named Service counterpart. onMessageReceived
 * and onNewToken match IPushService instead, and onCreate also takes an Observable of events that
 * Service.onCreate does not receive.
 */
package com.evdarix.lib.mlkc.dependencies.managers.tracking

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.evdarix.lib.mlkc.model.consents.ConsentsType
import io.reactivex.Observable

/**
 * Hands the app's lifecycle, consents, push messages and events to its tracking services.
 */
interface ITrackingManager {

    /**
     * Exposed as a mutable list, so callers can change it directly as well as through addService
     * and removeService.
     */
    val services: MutableList<Service>

    fun addService(service: Service)
    fun removeService(service: Service)
    fun init(application: Application)
    fun onConsentsChanged(consentType: ConsentsType, newState: Boolean)
    fun onCreate(activity: Activity, eventObservable: Observable<Any>)
    fun onDestroy(activity: Activity)

    /**
     * @return true when a push service handled the message.
     */
    fun onMessageReceived(message: Any): Boolean
    fun onNewIntent(activity: Activity, intent: Intent)
    fun onNewToken(token: String)
    fun onPause(activity: Activity)
    fun onResume(activity: Activity)
    fun onStart(activity: Activity)
    fun onStop(activity: Activity)

    /**
     * These are the callbacks every service gets; ITrackingService adds events, and IPushService
     * adds push messages and tokens.
     */
    interface Service {
        fun init(application: Application)
        fun onConsentsChanged(consentType: ConsentsType, newState: Boolean)
        fun onCreate(activity: Activity)
        fun onDestroy(activity: Activity)
        fun onNewIntent(activity: Activity, intent: Intent)
        fun onPause(activity: Activity)
        fun onResume(activity: Activity)
        fun onStart(activity: Activity)
        fun onStop(activity: Activity)
    }
}
