/*
 * Registers the device's Firebase token with the backend and subscribes it to fixed topics, all as
 * work run through JobIntentService. onHandleWork takes the KC instance from the application,
 * reads the token, and sends it through a queued KC API request; it then subscribes to each topic
 * and broadcasts REGISTRATION_COMPLETE locally. The SENT_TOKEN_TO_SERVER preference is shared
 * state. It is set true only by the request's success listener and set false when anything in
 * onHandleWork throws.
 */
package com.evdarix.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.evdarix.app.generated.BaseConfiguration;
import com.evdarix.lib.mlkc.KC;
import com.evdarix.lib.mlkc.KCConfig;
import com.evdarix.lib.mlkc.operations.apirequest.KCAPIRequestOperation;
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;
import com.evdarix.lib.mlkc.utilities.logger.Log;
import com.evdarix.mlks.core.KSApplication;
import com.evdarix.mlks.utils.KCUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AppRegistrationIntentService extends JobIntentService {

    /**
     * Every enqueue uses this one job id, so work from all callers goes to the same
     * JobIntentService job.
     */
    public static final int JOB_ID = 1;
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    /**
     * Key in the default SharedPreferences for whether the last registration request succeeded.
     */
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

    // list of topic to subscribe
    public static final String[] topics = {"global", "mlkc"};

    /**
     * Entry point for callers such as the token listener. The work intent carries no data that
     * onHandleWork reads.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, AppRegistrationIntentService.class, JOB_ID, work);
    }

    /**
     * Set at the start of each onHandleWork. It stays null until then, and
     * sendRegistrationToServer does nothing while it is null.
     */
    public @Nullable
    KC kc;

    /**
     * Subscribes to every entry of topics in array order and logs each one at error level. The
     * token argument is not used in the subscription calls.
     */
    public final void subscribeTopics(String token) throws IOException {
        FirebaseMessaging pubSub = FirebaseMessaging.getInstance();
        for (String topic : topics) {
            com.evdarix.lib.mlkc.utilities.logger.Log.e("subscribeTopics", topic);
            pubSub.subscribeToTopic(topic);
        }
    }
    /**
     * Looks up the gcm_defaultSenderId resource id by reflection on a generated R.string class and
     * resolves it to a string. Any failure prints the stack trace and returns null.
     */
    public String getSenderId() {
        try {
            Class<? extends com.tallelia.parismatch.mag.R.string> stringClass = com.tallelia.parismatch.mag.R.string.class;
            final Field messagingField = stringClass.getDeclaredField("gcm_defaultSenderId");
            // The field is static, so the object passed to getInt is ignored.
            final int resourceId = messagingField.getInt(messagingField);
            return getString(resourceId);

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        // Needs to run before sendRegistrationToServer, which depends on kc.
        kc = ((KSApplication) getApplication()).getKC();

        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        try {
            // The token may be null. It is still passed on, so the request would carry a null
            // token.
            String token = FirebaseInstanceId.getInstance().getToken();
            Log.e("sendRegistrationToServer", token != null ? "token received" : "no token");

            sendRegistrationToServer(token);
            subscribeTopics(token);
        } catch (Exception e) {
            e.printStackTrace();
            // Covers exceptions from the token read, the request setup or the topic subscriptions.
            // The flag is cleared so a later run is not taken as already registered.
            sharedPreferences.edit().putBoolean(SENT_TOKEN_TO_SERVER, false).apply();
        }
        // Notify that registration is complete.
        Intent registrationComplete = new Intent(REGISTRATION_COMPLETE);
        // Sent whether or not an exception occurred. The request is only queued, so this broadcast
        // does not mean the server has accepted the token.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    public void sendRegistrationToServer(String token) {


        // Returns without sending anything and without touching the SENT_TOKEN_TO_SERVER
        // preference.
        if (kc == null) {
            com.evdarix.lib.mlkc.utilities.logger.Log.e("sendRegistrationToServer", "MLKC null null");
            return;
        }

        // load the app configuration into KC
        final BaseConfiguration configuration = new AppConfiguration();
        // Holds either no URLs or just the catalog carousel URL. A null URL is left out rather
        // than added to the set.
        final Set<String> sourceUrls = new HashSet<>();
        if (configuration.marketingCarouselViewSourceUrlForCatalog() != null) {
            sourceUrls.add(configuration.marketingCarouselViewSourceUrlForCatalog());
        }

        final KCConfig config = KCUtils
                .fromKSConfigAndSp(kc.context(), getApplicationContext(), configuration)
                .withCarouselSourceUrls(sourceUrls);

        // Loads the app configuration into KC before the request is built and queued on the same
        // KC context.
        KCUtils.loadConfig(kc.context(), config);

        // init SharedPreferences
        final SharedPreferences sharedPreferences = PreferenceManager.
                getDefaultSharedPreferences(this);

        KCAPIRequestOperation operation =
                new KCAPIRequestOperation(kc.context(), "push", "register");
        operation.addParam("push_provider", "google_play");
        operation.addParam("device_id", kc.settings().getDeviceId(kc.context()));

        Map params = new HashMap();
        params.put("token", token);
        params.put("app_id", getApplicationContext().getPackageName());
        // Always registers as non-sandbox. app_id is the package name of the running app.
        params.put("sandbox", false);
        operation.addParam("params", params);
        operation.setListener(new KCBaseOperation.Listener<KCAPIRequestOperation, KCAPIRequestOperation.Response>() {
            @Override
            public void onSuccess(KCAPIRequestOperation operation, KCAPIRequestOperation.Response response) {
                // only set preference if request was successful
                sharedPreferences.edit().putBoolean(SENT_TOKEN_TO_SERVER, true).apply();
            }

            // A failed request leaves the preference at whatever value it already had.
            @Override
            public void onFailure(KCAPIRequestOperation operation, KCBaseOperation.Error error) {}
        });

        kc.context().enqueueOperation(operation);
    }
}
