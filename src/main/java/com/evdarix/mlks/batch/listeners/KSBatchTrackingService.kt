package com.evdarix.mlks.batch.listeners

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.core.content.ContextCompat
import com.batch.android.Batch
import com.batch.android.BatchActivityLifecycleHelper
import com.batch.android.BatchEventData
import com.batch.android.BatchUserDataEditor
import com.batch.android.Config
import com.evdarix.lib.mlkc.dependencies.managers.PreferencesManager
import com.evdarix.lib.mlkc.dependencies.managers.tracking.KCTrackingService
import com.evdarix.lib.mlkc.dependencies.stores.KCSharedPreferencesManager
import com.evdarix.lib.mlkc.model.KCIssueRelease
import com.evdarix.lib.mlkc.model.KCMember
import com.evdarix.lib.mlkc.model.consents.ConsentsType
import com.evdarix.lib.mlkc.utilities.logger.Log
import com.evdarix.lib.mlkc.utilities.model.KCAttributes
import com.evdarix.mlks.config.KSConfiguration
import com.evdarix.mlks.core.events.KSEvent

/**
 * Internal Batch Tracking service class.
 *
 * @param configuration Configuration class
 * @param pushIconResId Push icon resource id
 * @param notificationColorResId Notification color resource id
 */
open class KSBatchTrackingService(
    val configuration: KSConfiguration,
    val pushIconResId: Int? = null,
    val notificationColorResId: Int? = null
) : KCTrackingService() {

    companion object {
        val TAG: String = KSBatchTrackingService::class.java.simpleName
    }

    /**
     * Set in init; updateUserInformation called before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var preferencesManager: PreferencesManager

    /** Batch user Id */
    open val userId: String?
        get() {
            // Null when no member is authenticated, which clears the Batch identifier.
            val member = KCMember.getMainAuthenticatedMember()
            return member?.mid
        }

    override fun init(application: Application) {
        super.init(application)
        // init Batch sdk with API key
        Batch.setConfig(Config(configuration.batchApiKey()))
        Batch.Push.setManualDisplay(true)

        preferencesManager = KCSharedPreferencesManager(application)

        pushIconResId?.let {
            Batch.Push.setSmallIconResourceId(it)
        }

        notificationColorResId?.let {
            Batch.Push.setNotificationsColor(
                ContextCompat.getColor(application, it)
            )
        }

        // Each init call registers another helper, so init is expected once per application.
        application.registerActivityLifecycleCallbacks(BatchActivityLifecycleHelper())
    }

    /**
     * Manage the Analytics consents.
     *
     * @param newState: new state of the consents
     */
    fun onAnalyticsConsentsChanged(newState: Boolean) {
        Log.d(TAG, "manageAnalyticsConsents: state: $newState")

        // A fresh Config from the API key only, so settings applied to an earlier Config are not
        // carried over.
        val config = Config(configuration.batchApiKey())

        // set advertisingID enabled / disabled
        config.setCanUseAdvertisingID(newState)

        // set user device attributes enabled / disabled
        config.setCanUseAdvancedDeviceInformation(newState)

        Batch.setConfig(config)

        // Uses the stored ANALYTICS_ENABLED preference, not newState, so that preference must
        // already hold the new value.
        updateUserInformation()
    }

    override fun onConsentsChanged(consentType: ConsentsType, newState: Boolean) {
        super.onConsentsChanged(consentType, newState)
        when (consentType) {
            ConsentsType.ANALYTICS -> {
                onAnalyticsConsentsChanged(newState)
            }
            else -> Unit
        }
    }

    override fun onNewIntent(activity: Activity, intent: Intent) {
        Batch.onNewIntent(activity, intent)
    }

    override fun onTrackEvent(event: Any) {
        if (event is KSEvent) {
            // One editor per event; login and logout handlers write into it and it is saved once
            // below, even when nothing changed.
            val batchUserDataEditor = Batch.User.editor()
            when (event.event) {
                KSEvent.Event.CORE_FINISH_LOGIN -> trackLoginEvent(event, batchUserDataEditor)
                KSEvent.Event.CORE_FINISH_LOGOUT -> trackLogoutEvent(event, batchUserDataEditor)
                KSEvent.Event.CORE_FINISH_DOWNLOAD -> {
                    // Throws if infos has no "release" entry or holds another type; these events
                    // must carry a KCIssueRelease.
                    val release = event.infos["release"] as KCIssueRelease
                    trackEvent("download", KCAttributes(release))
                }
                KSEvent.Event.CORE_PRESENT_READER -> {
                    val release = event.infos["release"] as KCIssueRelease
                    trackEvent("read", KCAttributes(release))
                }
                else -> Unit
            }
            // save the editor
            batchUserDataEditor.save()
        }
    }

    /**
     * Track batch event from Tracking Service.
     *
     * @param eventName Name of the batch event
     * @param attributes KCAttributes
     */
    fun trackEvent(eventName: String, attributes: KCAttributes) {
        // Events without a title are dropped; a non-String title throws ClassCastException.
        val title = attributes.value["title"] as String?
        if (title != null) {
            val data = BatchEventData()
            for ((key, value) in attributes.toMap()) {
                data.put(key, value)
            }
            Batch.User.trackEvent(eventName, title, data)
        }
    }

    /**
     * Track login events
     *
     * @param event: current login event
     * @param batchUserDataEditor: User data editor for batch. Given by [onTrackEvent]
     */
    open fun trackLoginEvent(event: KSEvent, batchUserDataEditor: BatchUserDataEditor) {
        updateUserInformation(batchUserDataEditor)
    }

    /**
     * Track logout events
     *
     * @param event: current logout event
     * @param batchUserDataEditor: User data editor for batch. Given by [onTrackEvent]
     */
    open fun trackLogoutEvent(event: KSEvent, batchUserDataEditor: BatchUserDataEditor) {
        // Only the identifier is cleared; onTrackEvent saves the editor.
        batchUserDataEditor.setIdentifier(null)
    }

    /**
     * Remove or set user information to Batch depending on the Analytics Consents.
     *
     * @param batchUserDataEditor: If null, will be created inside the function
     */
    open fun updateUserInformation(batchUserDataEditor: BatchUserDataEditor? = null) {
        // A caller's editor stays unsaved so the caller can add changes; only an editor created
        // here is saved below.
        val batchEditor = batchUserDataEditor ?: Batch.User.editor()

        // update user Id attribute
        if (preferencesManager.getSync(PreferencesManager.KEY.ANALYTICS_ENABLED, false)) {
            // set user logged in Mi account id
            batchEditor.setIdentifier(userId)
        } else {
            batchEditor.setIdentifier(null)
        }

        // if no editor is passed in params, we save here the editor which is created in the function
        if (batchUserDataEditor == null) {
            batchEditor.save()
        }
    }
}
