/*
 * Builds a send intent for the support address and opens the mail chooser with it.
 * sendSupportEmail fills the intent on the background handler, where zipping the logs may take
 * time. It then moves to the main handler to give the intent to the listener and start the
 * chooser.
 */
package com.evdarix.lib.mlkc.utilities.general;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.utilities.logger.FileLogger;

import java.io.File;

/**
 * Opens the user's mail app on a message to the support, with the app's logs zipped and attached on
 * request. The logs are zipped on the background handler; the intent starts on the main one.
 */
public final class KCSupportEmail {

    public interface Listener {
        void onIntentReady(Intent intent);
    }

    private KCSupportEmail() {
    }

    public static void sendSupportEmail(@NonNull final KCContext context, @NonNull final String receiver, @Nullable final String cc,
                                        @NonNull final String subject, @NonNull final String text, @NonNull final String signature,
                                        final boolean withLogs, @Nullable final Listener listener) {
        context.getBackgroundHandler().post(() -> {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{receiver});
            // A null or empty cc adds no copy field.
            if (cc != null && !cc.isEmpty()) intent.putExtra(Intent.EXTRA_CC, new String[]{cc});
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            // The signature is joined to the text as it is, with no separator added.
            intent.putExtra(Intent.EXTRA_TEXT, text + signature);
            // An empty path, as when withLogs is false, leaves the message without an attachment.
            final String logs = withLogs ? FileLogger.INSTANCE.getZippedLofFiles(context.getAndroidContext()) : "";
            if (!logs.isEmpty()) {
                // getUriForFile needs a FileProvider with this authority whose paths cover the zip
                // file; otherwise it throws.
                final Uri uri = FileProvider.getUriForFile(context.getAndroidContext(),
                        context.getAndroidContext().getPackageName() + ".logs", new File(logs));
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            context.getMainHandler().post(() -> {
                if (listener != null) listener.onIntentReady(intent);
                // The listener sees the intent before the chooser opens, and NEW_TASK lets a
                // context that is not an activity start the chooser.
                context.getAndroidContext().startActivity(Intent.createChooser(intent, subject).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            });
        });
    }
}
