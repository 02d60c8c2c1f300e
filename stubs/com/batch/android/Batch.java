/*
 * Stand-in for the Batch push and engagement SDK (not served): it keeps its configuration and the
 * events tracked in memory, and treats no push message as its own.
 */
package com.batch.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

public final class Batch {
    public static Config config;

    private Batch() {
    }

    public static void setConfig(Config config) {
        Batch.config = config;
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static final class Push {
        public static boolean manualDisplay;
        public static int smallIconResourceId;
        public static int notificationsColor;

        public static void setManualDisplay(boolean manualDisplay) {
            Push.manualDisplay = manualDisplay;
        }

        public static void setSmallIconResourceId(int id) {
            smallIconResourceId = id;
        }

        public static void setNotificationsColor(int color) {
            notificationsColor = color;
        }

        public static boolean isBatchPush(RemoteMessage message) {
            return message.getData() != null && message.getData().containsKey("com.batch");
        }

        public static void displayNotification(Context context, RemoteMessage message) {
        }
    }

    public static final class User {
        public static final List<String> events = new ArrayList<>();
        public static String identifier;

        public static BatchUserDataEditor editor() {
            return new BatchUserDataEditor();
        }

        public static void trackEvent(String event, String label, BatchEventData data) {
            events.add(event);
        }
    }
}
