package com.evdarix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowEnvironment;

import server.StandInServer;

/**
 * The tests' shared helper: the stand-in server, started once per JVM, and waiting for the app's
 * background work while the main looper runs.
 */
public final class StandIn {

    private StandIn() {
    }

    /** The server these tests started, or null when another class loader of this JVM did. */
    public static StandInServer server;

    /** Starts the stand-in server unless this JVM already points at one. */
    public static void server() throws IOException {
        if (System.getProperty("https.proxyPort") == null) {
            server = StandInServer.start(new File("stubs/server/data"), new File("target/stand-in-truststore.p12"));
        }
    }

    /** The host device: its app storage is mounted, as on a phone. */
    public static void mountStorage(Context context) {
        ShadowEnvironment.setExternalStorageState(context.getExternalFilesDir(null), Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageState(context.getFilesDir(), Environment.MEDIA_MOUNTED);
    }

    /** Runs the main looper until the condition holds; fails after 60 seconds. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            // Fake time moves on with real time, so that the workers' delayed messages run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The views of a type in a view's tree, the root first. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }
}
