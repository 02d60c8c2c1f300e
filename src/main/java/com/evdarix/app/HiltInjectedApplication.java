/*
 * Builds the app's Hilt singleton component through an ApplicationComponentManager and injects the
 * application into it once, before the base class's onCreate runs. The manager calls the supplier
 * to create the component, passing this instance to an ApplicationContextModule.
 * generatedComponent and componentManager both route to that one manager, and hiltInternalInject
 * casts the component to the generated injector.
 */
package com.evdarix.app;

import androidx.annotation.CallSuper;

import com.evdarix.app.generated.BaseApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltInjectedApplication extends BaseApplication implements GeneratedComponentManagerHolder {

    /**
     * Set before injecting, so any later call to hiltInternalInject does nothing.
     */
    public boolean hiltInjected = false;

    public final ApplicationComponentManager hiltComponentManager =
            new ApplicationComponentManager(new ComponentSupplier() {
                @Override
                public Object get() {
                    return DaggerAppApplication_HiltComponents_SingletonC.builder()
                            .applicationContextModule(new ApplicationContextModule(HiltInjectedApplication.this))
                            .build();
                }
            });

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public void hiltInternalInject() {
        if (!hiltInjected) {
            hiltInjected = true;
            ((AppApplication_GeneratedInjector) generatedComponent()).injectAppApplication(UnsafeCasts.unsafeCast(this));
        }
    }

    @CallSuper
    @Override
    public void onCreate() {
        // Injection runs first so that injected fields are already set when the base class's
        // onCreate runs.
        hiltInternalInject();
        super.onCreate();
    }

    @Override
    public final ApplicationComponentManager componentManager() {
        return hiltComponentManager;
    }
}
