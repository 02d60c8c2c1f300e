/*
 * Shows an alert when the intent that starts this activity, or a later one delivered to it,
 * carries a KIOSK_DISPLAY_MESSAGE extra. onCreate and onNewIntent both pass their intent to
 * handleIntent. handleIntent returns at once when the extra is absent. Otherwise it builds a
 * dialog titled from the app configuration, with the extra's text as the message and a button that
 * only dismisses it.
 */
package com.evdarix.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.tallelia.parismatch.mag.AppResources;
import com.evdarix.app.generated.BaseActivity;

public final class AppActivity extends BaseActivity {
    public void handleIntent(Intent intent) {
        // Without this early return the dialog would appear on every launch, with a null message.
        if (!intent.hasExtra("KIOSK_DISPLAY_MESSAGE")) {
            return;
        }

        new AlertDialog.Builder(this)
            .setTitle(getAppConfiguration().kioskTitle(this))
            .setMessage(intent.getStringExtra("KIOSK_DISPLAY_MESSAGE"))
            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                // Left empty: the builder already closes the dialog on a button press.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            })
            .setIcon(AppResources.mipmap.ic_launcher)
            .show();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The new intent is passed in directly, because getIntent() still returns the original
        // launch intent unless setIntent is called.
        handleIntent(intent);
        super.onNewIntent(intent);
    }
}
