/*
 * Base for the root activity that runs dependency injection once its context becomes available. It
 * creates the activity component manager lazily and holds it. The manager yields the component,
 * which is cast to KSRootActivity_GeneratedInjector so it can fill this activity's fields. It also
 * routes default view-model creation through Hilt's activity factory.
 */
package com.evdarix.mlks.core;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectableRootActivityBase extends RxAppCompatActivity implements
    GeneratedComponentManagerHolder {
  /**
   * Volatile so that a manager published by one thread is fully visible to threads that read it
   * outside the lock.
   */
  public volatile ActivityComponentManager cachedComponentManager;

  /**
   * Guards the second null check in componentManager so that only one manager is ever created.
   */
  public final Object componentLock = new Object();

  /**
   * Makes inject run its body once, however many times the context callback fires.
   */
  public boolean injected = false;

  public InjectableRootActivityBase() {
    // Registered in the constructor so the listener exists before the activity's context becomes
    // available. Injection therefore happens at that point and not later in the lifecycle.
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
          inject();
      }
    });
  }

    public void inject() {
        if (!injected) {
            // The flag is set before injecting, so a repeat call returns at once instead of
            // injecting the fields a second time.
            injected = true;
            ((KSRootActivity_GeneratedInjector) generatedComponent()).injectKSRootActivity(UnsafeCasts.<KSRootActivity>unsafeCast(this));
        }
    }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Called only from componentManager, at most once per activity, because of the double-checked
   * lock.
   */
  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // The first check avoids taking the lock once the manager exists. The second check, made
    // inside the lock, stops two racing threads from both creating a manager.
    if (cachedComponentManager == null) {
      synchronized (componentLock) {
        if (cachedComponentManager == null) {
          cachedComponentManager = createComponentManager();
        }
      }
    }
    return cachedComponentManager;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's activity factory receives the superclass factory so that view models not handled by
    // Hilt can still be created.
    return DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }
}
