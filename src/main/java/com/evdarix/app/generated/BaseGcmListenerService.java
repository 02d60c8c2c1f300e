/*
 * Receives Firebase Cloud Messaging pushes and token updates. onMessageReceived first offers each
 * message to the application's tracking manager when the application is an AppApplication. If the
 * tracking manager does not take it, the message goes on only when the notification preference
 * allows it. Batch pushes are then handed to Batch, and any other message becomes a notification
 * built by showNotification. onNewToken forwards new tokens to the same tracking manager. The
 * configuration from initConfiguration supplies the fallback notification title.
 */
package com.evdarix.app.generated;

import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.batch.android.Batch;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tallelia.parismatch.mag.AppResources;
import com.evdarix.app.AppActivity;
import com.evdarix.app.AppApplication;
import com.evdarix.mlks.config.KSConfiguration;
import com.evdarix.mlks.core.KSApplication;

import java.util.Map;

/**
 * This class is here to override the default fcm service
 * It allows custom notifications from a server to be displayed
 */
public class BaseGcmListenerService extends FirebaseMessagingService {

    /**
     * Set during construction by calling initConfiguration, so a subclass override of that method
     * runs before the subclass's own fields are initialized.
     */
    public final KSConfiguration configuration = initConfiguration();

    public KSConfiguration initConfiguration() {
        // An anonymous subclass with no overrides, so BaseConfiguration's own behaviour applies.
        return new BaseConfiguration() {};
    }

    /**
     * Handle push notifications
     *
     * @param message Remote message
     * @return true to stop normal push notification handling, else false
     */
    public boolean customNotificationHandler(RemoteMessage message) {

        // Batch pushes are displayed by Batch itself
        if (Batch.Push.isBatchPush(message)) {
            Batch.Push.displayNotification(this, message);
            // Returning true makes onMessageReceived skip showNotification.
            return true;
        }

        return false;
    }

    public boolean haveToDisplayNotification(RemoteMessage message) {
        Map<String, String> data = message.getData();

        // Defaults to true, so notifications are shown until the preference is explicitly stored
        // as false.
        boolean isNotificationActivated = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("SP_NOTIFICATION_ENABLED", true);


        Bundle bundel = new Bundle();
        for (Map.Entry<String, String> stringStringEntry : data.entrySet()) {
            bundel.putString(stringStringEntry.getKey(), stringStringEntry.getValue());
        }

        // The result depends only on the preference, not on the message data.
        return isNotificationActivated;
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        // Null when the application is not an AppApplication, and then the tracking manager is
        // skipped.
        KSApplication application = getAppApplication();
        if (application != null) {
            boolean notificationHandledByTracker = application.getDependencies()
                    .getTrackingManager()
                    .onMessageReceived(message);
            if (notificationHandledByTracker) {
                // notification was handled by the tracking manager
                return;
            }
        }

        // Order matters: the preference check comes before Batch handling, so a disabled
        // preference also suppresses Batch pushes.
        if (haveToDisplayNotification(message)) {
            boolean notificationHandledByCustomHandler = customNotificationHandler(message);
            if (!notificationHandledByCustomHandler) {
                showNotification(message);
            }
        }
    }

    public final void showNotification(RemoteMessage message) {

        Map<String, String> data = message.getData();

        // The "message" key wins; "msg" is read only when "message" is missing or empty, and the
        // text may still end up null.
        String messsage = data.get("message");
        if (messsage == null || messsage.isEmpty()) {
            messsage = data.get("msg");
        }
        String titleData = data.get("title");
        // For example, a push whose title is "" or absent gets configuration.kioskTitle(this) as
        // its title.
        String title = titleData == null || titleData.isEmpty() ? configuration.kioskTitle(this) : titleData;
        String channelId = getString(com.evdarix.mlks.AppResources.string.default_notification_channel_id);

        Intent intent = new Intent(this, AppActivity.class);
        intent.putExtra("KIOSK_DISPLAY_MESSAGE", messsage);
        // If AppActivity is already in the task, the activities above it are cleared and the
        // existing instance receives this intent instead of a new instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Recent Android versions require an explicit mutability flag; `ONE_SHOT` allows the
        // intent to be used only once, and `UPDATE_CURRENT` puts this push's text in an untapped
        // earlier one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(AppResources.drawable.push_small_icon)
                        .setColor(ContextCompat.getColor(this, AppResources.color.notification_icon_tint_color))
                        .setContentTitle(title)
                        .setContentText(messsage)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(pendingIntent);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // A fixed id of 0 means each new notification replaces the one from this service that is
        // still showing.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * @return the application as an AppApplication, or null if it is not one
     */
    public AppApplication getAppApplication() {
        if (getApplication() instanceof AppApplication) {
            return (AppApplication) getApplication();
        }

        return null;
    }

    @Override
    public void onNewToken(@NonNull String token) {
        // Calls the superclass first, then forwards the token only when the application is an
        // AppApplication.
        super.onNewToken(token);

        KSApplication application = getAppApplication();
        if (application != null) {
            application.getDependencies()
                    .getTrackingManager()
                    .onNewToken(token);
        }
    }
}
