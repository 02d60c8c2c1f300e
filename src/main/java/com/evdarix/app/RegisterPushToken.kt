/*
 * Registers the device for Firebase Cloud Messaging when a RegisterPushToken is constructed. The
 * init block requests the registration token asynchronously. On failure, it records in shared
 * preferences that the token was not sent. On success, it ensures the default notification channel
 * exists, stores the token in KSActionsUtils, passes it to the push repository and subscribes to
 * fixed topics. This work runs in the completion listener, so none of it has happened when the
 * constructor returns.
 */
package com.evdarix.app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import com.google.firebase.messaging.FirebaseMessaging
import com.evdarix.lib.mlkc.utilities.logger.Log
import com.evdarix.mlks.R
import com.evdarix.mlks.core.KSApplication
import com.evdarix.mlks.utils.KSActionsUtils

class RegisterPushToken(private val application: KSApplication) {

    companion object {
        private val TAG = RegisterPushToken::class.java.name
        /**
         * Preference key set to false when the token fetch fails.
         */
        const val SENT_TOKEN_TO_SERVER = "sentTokenToServer"
        private val TOPICS = arrayOf("global", "mlkc")
    }

    init {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.w(TAG, "Fetching FCM registration token failed", task.exception)
                // !! throws inside the listener if sharedPreferences is null.
                application.dependencies.sharedPreferences!!
                        .edit()
                        .putBoolean(SENT_TOKEN_TO_SERVER, false)
                        .apply()
                return@addOnCompleteListener
            }
            val token = task.result
            Log.e("sendRegistrationToServer", "Token received")
            createNotificationChannel()
            KSActionsUtils.FIREBASE_TOKEN = token
            // A null token skips sending, but topic subscription below still runs.
            token?.let { application.dependencies.pushRepository.sendPushToken(false, it) }
            subscribeTopics()
        }
    }

    private fun createNotificationChannel() {
        try {
            // Notification channels only exist from API 26 (O); older versions skip this step.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val notificationChannelId = application.getString(R.string.default_notification_channel_id)
                val channel = notificationManager.getNotificationChannel(notificationChannelId)
                // Creates the channel only when it is missing, so later registrations leave an
                // existing channel unchanged.
                if (channel == null) {
                    notificationManager.createNotificationChannel(NotificationChannel(notificationChannelId,
                            application.getString(com.tallelia.parismatch.mag.R.string.app_name),
                            NotificationManager.IMPORTANCE_DEFAULT))
                }
            }
        } catch (exception: Exception) {
            Log.e("app", "Can't create default notification channel", exception)
        }
    }

    private fun subscribeTopics() {
        val firebaseMessaging = FirebaseMessaging.getInstance()
        for (topic in TOPICS) {
            Log.e("subscribeTopics", topic)
            firebaseMessaging.subscribeToTopic(topic)
        }
    }
}
