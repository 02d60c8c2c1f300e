/*
 * Once Firebase issues a new messaging token, waits ten seconds on the main looper and then
 * enqueues AppRegistrationIntentService with an empty intent. That job does not receive the new
 * token; it fetches the current token itself and registers it.
 */
package com.evdarix.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;

public class AppInstanceIDListenerService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        // Register the new token with the server after a short delay.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                AppRegistrationIntentService.enqueueWork(AppInstanceIDListenerService.this, new Intent());
            }
        }, 10000);
    }
}
