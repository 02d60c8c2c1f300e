/*
 * Activity base that injects itself through Hilt as soon as a context becomes available. The
 * constructor registers a listener that calls inject. inject casts this to
 * GeneratedComponentManagerHolder and to BaseActivity, so a concrete subclass must be both, and a
 * flag prevents a second injection.
 */
package com.evdarix.app.generated;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.evdarix.mlks.core.KSRootActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltInjectedActivity extends KSRootActivity {

    public boolean injected2 = false;

    public HiltInjectedActivity() {
        // Registered in the constructor so the listener is in place before the activity's context
        // becomes available, making injection happen on the first availability.
        registerContextListener();
    }

    @Override
    public void inject() {
        if (!injected2) {
            // Set before injecting so a repeated inject call is ignored.
            injected2 = true;
            ((BaseActivity_GeneratedInjector) UnsafeCasts.<GeneratedComponentManagerHolder>unsafeCast(this).generatedComponent()).injectBaseActivity(UnsafeCasts.<BaseActivity>unsafeCast(this));
        }
    }

    public final void registerContextListener() {
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }
}
