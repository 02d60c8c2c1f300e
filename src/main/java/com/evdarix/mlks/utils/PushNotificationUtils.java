package com.evdarix.mlks.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.preference.PreferenceManager;

import com.evdarix.mlks.R;

public final class PushNotificationUtils {

    /**
     * Method to show a push notification on the top of the screen with a context
     *
     * @param context context of the notification
     * @param color   accent color of the notification
     */
    public static void showPushNotification(@NonNull Context context, @ColorInt int color) {
        showPushNotification(context, color, null, null, null, null, null);
    }

    /**
     * Method to show a push notification on the top of the screen with your message
     *
     * @param context context of the notification
     * @param color   accent color of the notification
     * @param tittle  title of push notification
     * @param message message of the notification
     */
    public static void showPushNotification(@NonNull Context context, @ColorInt int color,
                                            @Nullable String tittle, @Nullable String message) {
        showPushNotification(context, color, tittle, message, null, null, null);
    }

    /**
     * Method to show a push notification on the top of the screen with your message
     *
     * @param context             context of the notification
     * @param color               accent color of the notification
     * @param tittle              title of push notification
     * @param message             message of the notification
     * @param largeIcon           image to set to large icon
     * @param bigPictureExpandMsg bitmap to show in large picture on push notification
     * @param defaultIntent       default {@link PendingIntent} to link application intent
     */
    public static void showPushNotification(@NonNull Context context, @ColorInt int color,
                                            @Nullable String tittle, @Nullable String message,
                                            @Nullable Bitmap largeIcon, @Nullable Bitmap bigPictureExpandMsg,
                                            @Nullable PendingIntent defaultIntent) {
        boolean enablePushNotification = true;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences != null) {
            enablePushNotification = preferences.getBoolean("SP_NOTIFICATION_ENABLED", true);
        }

        if (enablePushNotification) {
            // The app's push channel, created here too when the start has not made it yet.
            String channelId = context.getString(R.string.default_notification_channel_id);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager systemManager = context.getSystemService(NotificationManager.class);
                if (systemManager != null && systemManager.getNotificationChannel(channelId) == null) {
                    systemManager.createNotificationChannel(new NotificationChannel(channelId,
                            context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
                }
            }
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(context, channelId)
                            .setSmallIcon(R.drawable.push_small_icon)
                            .setContentTitle(tittle)
                            .setContentText(message)
                            .setAutoCancel(true)
                            .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                            .setColor(color)
                            .setLargeIcon(largeIcon)
                            .setContentIntent(defaultIntent);
            if (bigPictureExpandMsg != null) {
                notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(bigPictureExpandMsg)
                        .setBigContentTitle(tittle)
                        .setSummaryText(message));
            } else if (message != null) {
                notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
            }
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            notificationManager.notify((int) (Math.random() * Integer.MAX_VALUE), notificationBuilder.build());
        }
    }
}
