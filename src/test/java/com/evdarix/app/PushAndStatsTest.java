/*
 * Robolectric tests of push notifications, push token registration and statistics, each starting
 * from a wiped Realm and the test server. Pushes are delivered by resolving the service that the
 * manifest registers for the messaging event action and running it through create, startCommand
 * and destroy. Notifications are read back from the shadow NotificationManager. home starts the
 * launcher, waits for the kiosk and keeps the controller that tearDown ends by its lifecycle
 * state. tearDown also completes the application's mKSEvents, so observers and timers from one
 * test do not run into the next.
 */
package com.evdarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;

import androidx.lifecycle.Lifecycle;

import com.evdarix.StandIn;
import com.evdarix.dependencyinjection.repository.token.PushRepository;
import com.evdarix.lib.mlkc.KC;
import com.evdarix.lib.mlkc.dependencies.managers.tracking.KCTrackingService;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.mlks.core.KSApplication;
import com.evdarix.mlks.core.events.KSEvent;
import com.evdarix.mlks.module.kiosk.KSKioskFragment;
import com.evdarix.mlks.utils.KSActionsUtils;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.tallelia.parismatch.mag.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Push messages and the push token, the statistics and the tracking services, from the
 * launcher and the manifest's messaging service, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAndStatsTest {

    /**
     * Set only by home; a test that never launches leaves it null, and tearDown then skips the
     * lifecycle steps.
     */
    private ActivityController<AppActivity> controller;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        Realm.deleteRealm(Utils.getRealmConfiguration());
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The state is read once, and each step runs only from where the activity stands: a
            // stopped activity, in state CREATED, is only destroyed.
            Lifecycle.State state = controller.get().getLifecycle().getCurrentState();
            if (state.isAtLeast(Lifecycle.State.RESUMED)) controller.pause();
            if (state.isAtLeast(Lifecycle.State.STARTED)) controller.stop();
            if (state.isAtLeast(Lifecycle.State.CREATED)) controller.destroy();
        }
        // Ends the event observers, the statistics' five-minute timer among them.
        app().mKSEvents.onComplete();
    }

    private static KSApplication app() {
        // The application that Robolectric created for this test, cast to KSApplication.
        return (KSApplication) RuntimeEnvironment.getApplication();
    }

    private AppActivity home() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        StandIn.await("the kiosk", () -> activity.getSupportFragmentManager().findFragmentByTag("ROOT_FRAGMENT_TAG") instanceof KSKioskFragment);
        return activity;
    }

    /** Hands the push to the service that the manifest names for Firebase's messaging events, as Android starts it. */
    private static void push(Intent intent) throws Exception {
        Context context = app();
        // Looks up the service for the messaging event action within this package, so whatever
        // class the manifest names receives the push.
        ResolveInfo info = context.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName()), 0);
        // startCommand passes no flags and start id 1, and the service is destroyed right after,
        // once per message.
        Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class), intent).create().startCommand(0, 1).destroy();
    }

    private static Intent message(String text) {
        // The push's data as extras, the title News and the given text, under the action for a
        // received cloud message.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "News").putExtra("message", text);
    }

    private static List<Notification> notifications() {
        return shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    // Push messages and the push token

    @Test
    public void aPushMessageIsANotificationWhoseTapShowsTheMessage() throws Exception {
        AppActivity activity = home();
        // Two pushes before a tap: the one notification and its tap tell of the second.
        push(message("Ferry delayed by 20 minutes"));
        push(message("The new issue is out"));

        // Two pushes leave one notification, so the second replaced the first.
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals(activity.getString(R.string.default_notification_channel_id), notification.getChannelId());
        // The channel must exist in the NotificationManager, not only be named on the
        // notification.
        assertNotNull(app().getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId()));
        assertEquals("News", notification.extras.getString(Notification.EXTRA_TITLE));

        // Sending the content intent records an activity start in the shadow application, which
        // getNextStartedActivity returns.
        notification.contentIntent.send();
        Intent tap = shadowOf(app()).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
        // Handing the tap to the running launcher as a new intent shows the dialog with the second
        // message.
        controller.newIntent(tap);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("The new issue is out", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void theStartRegistersThePushTokenWithTheServer() {
        home();
        // The token counts as registered once the SENT_TOKEN_TO_SERVER preference turns true.
        StandIn.await("the token sent", () -> PreferenceManager.getDefaultSharedPreferences(app())
                .getBoolean(PushRepository.SENT_TOKEN_TO_SERVER, false));
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals(token, KSActionsUtils.FIREBASE_TOKEN);
        KC kc = app().getKC();
        // The server must hold the same token under this device's id, and the static
        // FIREBASE_TOKEN must match it.
        assertEquals(token, StandIn.server.data.pushTokens.get(kc.settings().getDeviceId(kc.context())));
    }

    // The statistics and the tracking services

    @Test
    public void theStartsStatsAreSentOnStopAndTheTrackingIsToldOfTheEvents() {
        home();
        List<KSEvent.Event> told = new ArrayList<>();
        // Added after the start, this service records only later events, here the pause and the
        // stop.
        app().getDependencies().getTrackingManager().addService(new KCTrackingService() {
            @Override
            public void onTrackEvent(Object event) {
                told.add(((KSEvent) event).getEvent());
            }
        });
        KC kc = app().getKC();
        String device = kc.settings().getDeviceId(kc.context());
        // No hits before the stop, since the start's statistics are sent only when the app stops.
        assertNull(StandIn.server.data.hits.get(device));

        controller.pause().stop();
        // Pause and then stop are the only events the service is told of, in that order.
        assertEquals(Arrays.asList(KSEvent.Event.APP_PAUSE, KSEvent.Event.APP_STOP), told);
        StandIn.await("the stats", () -> StandIn.server.data.hits.get(device) != null);
        List<String> tags = new ArrayList<>();
        for (JsonObject hit : StandIn.server.data.hits.get(device)) {
            // Each hit's time is written down to the minute with a Z suffix, as
            // year-month-dayThour:minuteZ.
            assertTrue(hit.get("time").getAsString().matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\dZ"));
            tags.add(hit.get("tag1").getAsString());
        }
        // One hit for the start and one for the first start, in that order.
        assertEquals(Arrays.asList("APP_START", "APP_FIRST_START"), tags);
    }

    // The rules these rest on

    @Test
    public void noNotificationWhenTheSettingIsOff() throws Exception {
        // commit writes at once, so the setting is off before the push arrives; no launcher is
        // started here.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("SP_NOTIFICATION_ENABLED", false).commit();
        push(message("The new issue is out"));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void anIntentWithoutAMessageShowsNoDialog() {
        AppActivity activity = home();
        // An intent to the launcher that carries no message extra.
        controller.newIntent(new Intent(activity, AppActivity.class));
        // An always true condition runs the main looper once, so the intent is handled before the
        // check.
        StandIn.await("the new intent", () -> true);
        // No alert dialog was created at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
