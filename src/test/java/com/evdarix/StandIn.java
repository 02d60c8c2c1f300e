package com.evdarix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;

import com.evdarix.app.AppActivity;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.mlks.R;
import com.evdarix.mlks.core.utilities.issue.KSIssueTracker;
import com.evdarix.mlks.module.tutorial.TutorialsFragment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.realm.Realm;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import server.StandInServer;

/**
 * The tests' shared helper: the stand-in server, started once per JVM, a first start's state, and
 * waiting for the app's background work while the main looper runs.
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
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageState(context.getExternalFilesDir(null), Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageState(context.getFilesDir(), Environment.MEDIA_MOUNTED);
    }

    /**
     * A first start on a phone: the stand-in server, the app's storage mounted, no stored data and
     * an issue tracker made again for this test's context.
     */
    public static void firstStart() throws IOException {
        server();
        mountStorage(RuntimeEnvironment.getApplication());
        Realm.deleteRealm(Utils.getRealmConfiguration());
        KSIssueTracker.instance = null;
    }

    /** The tutorial shown over the launcher, or null. */
    public static Fragment tutorial(AppActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TutorialsFragment) return fragment;
        }
        return null;
    }

    /** Waits for the first start's tutorial and skips it. */
    public static void skipTutorial(AppActivity activity) {
        await("the tutorial", () -> tutorial(activity) != null);
        activity.findViewById(R.id.skipButton).performClick();
        await("the tutorial to close", () -> tutorial(activity) == null);
    }

    /** Taps a menu's item by its title. */
    public static void tap(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.contentEquals(item.getTitle())) {
                ((MenuBuilder) menu).performItemAction(item, 0);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * The Weekly's paid issue has lost the right that a new issue starts with: only the rights
     * compile clears it, and the status follows.
     */
    public static boolean paidIssueHasNoRight() {
        KCIssue paid = Utils.getRealmInstance().where(KCIssue.class).equalTo("mid", "issue-weekly-2").findFirst();
        return paid != null && !paid.getHasRight() && KCIssue.getStatus(paid) == KCIssue.Status.NONE;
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
