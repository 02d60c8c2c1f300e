package com.evdarix.app.generated;

import com.evdarix.app.RXErrorHandler;
import com.evdarix.app.RegisterPushToken;
import com.evdarix.mlks.core.KSApplication;

/**
 * The app's Application base: the kiosk application, plus the app-level objects nothing else
 * creates, the RxJava error handler and the push token's registration.
 */
public abstract class BaseApplication extends KSApplication {

    @Override
    public void onCreate() {
        new RXErrorHandler();
        super.onCreate();
        new RegisterPushToken(this);
    }
}
