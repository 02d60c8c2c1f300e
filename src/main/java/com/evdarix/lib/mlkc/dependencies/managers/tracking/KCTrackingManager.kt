/*
 * Passes lifecycle, consent and push callbacks on to every registered service, in the order the
 * services were added. onCreate stores the event stream, and onStart subscribes to it. Each event
 * then goes to the services that implement ITrackingService. Push messages and tokens go only to
 * services that implement IPushService.
 */
package com.evdarix.lib.mlkc.dependencies.managers.tracking

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import com.evdarix.lib.mlkc.dependencies.managers.tracking.ITrackingManager.Service
import com.evdarix.lib.mlkc.model.consents.ConsentsType
import com.evdarix.lib.mlkc.utilities.logger.Log
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

open class KCTrackingManager(
        val applicationContext: Context
) : ITrackingManager {

    private val tag = KCTrackingManager::class.java.simpleName

    override val services: MutableList<Service> = mutableListOf()

    private var disposable: Disposable? = null
    /**
     * This is set only in onCreate, and onStart reads it, so calling onStart before any onCreate
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mEventObservable: Observable<Any>

    override fun addService(service: Service) {
        services += service
    }

    override fun init(application: Application) {
        services.forEach { it.init(application) }
    }

    override fun onConsentsChanged(consentType: ConsentsType, newState: Boolean) {
        Log.d(tag, "onConsentsChanged: type: $consentType, state: $newState")
        services.forEach { it.onConsentsChanged(consentType, newState) }
    }

    override fun onCreate(activity: Activity, eventObservable: Observable<Any>) {
        this.mEventObservable = eventObservable
        services.forEach { it.onCreate(activity) }
    }

    override fun onDestroy(activity: Activity) {
        services.forEach { it.onDestroy(activity) }
        disposable?.dispose()
    }

    override fun onMessageReceived(message: Any): Boolean {
        Log.d(tag, "onMessageReceived: message: $message")
        // Because map runs before firstOrNull, every push service receives the message even after
        // an earlier one returns true. The result is true if any service handled the message and
        // false when none did or the list is empty.
        return services.filterIsInstance<IPushService>()
                .map { it.onMessageReceived(message) }
                .firstOrNull { it } ?: false
    }

    override fun onNewIntent(activity: Activity, intent: Intent) {
        services.forEach { it.onNewIntent(activity, intent) }
    }

    override fun onNewToken(token: String) {
        Log.d(tag, "onNewToken: token: $token")
        services.filterIsInstance<IPushService>()
                .forEach { service: IPushService -> service.onNewToken(token) }
    }

    override fun onPause(activity: Activity) {
        services.forEach { it.onPause(activity) }
    }

    override fun onResume(activity: Activity) {
        services.forEach { it.onResume(activity) }
    }

    override fun onStart(activity: Activity) {
        services.forEach { it.onStart(activity) }
        // Disposing before subscribing again keeps only one live subscription when onStart
        // repeats. onStop does not dispose, so events keep flowing until the next onStart or
        // onDestroy.
        disposable?.dispose()
        disposable = mEventObservable.subscribe(
                { event ->
                    services.filterIsInstance<ITrackingService>()
                            .forEach { it.onTrackEvent(event) }
                },
                { error ->
                    Log.d(tag, "tracking events: error: ${error.message}")
                },
                { Log.d(tag, "tracking events: completed") }
        )
    }

    override fun onStop(activity: Activity) {
        services.forEach { it.onStop(activity) }
    }

    override fun removeService(service: Service) {
        // indexOf returns -1 for an absent service, and takeIf filters that out, so removing an
        // unknown service does nothing. Only the first equal entry is removed.
        services.indexOf(service)
                .takeIf { it in services.indices }
                ?.let { services.removeAt(it) }
    }
}
