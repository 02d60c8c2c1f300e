/*
 * Stand-in for the Batch push and engagement SDK (not served): it keeps nothing it is given, and
 * treats no push message as its own.
 */
package com.batch.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

public final class Batch {
    private Batch() {
    }

    public static void setConfig(Config config) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static final class Push {
        public static void setManualDisplay(boolean manualDisplay) {
        }

        public static void setSmallIconResourceId(int id) {
        }

        public static void setNotificationsColor(int color) {
        }

        public static boolean isBatchPush(RemoteMessage message) {
            return message.getData() != null && message.getData().containsKey("com.batch");
        }

        public static void displayNotification(Context context, RemoteMessage message) {
        }
    }

    public static final class User {
        public static BatchUserDataEditor editor() {
            return new BatchUserDataEditor();
        }

        public static void trackEvent(String event, String label, BatchEventData data) {
        }
    }
}
