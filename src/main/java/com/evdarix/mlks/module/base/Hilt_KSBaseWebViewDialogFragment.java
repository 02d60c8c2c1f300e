/*
 * Ties Hilt field injection into the lifecycle of KSBaseWebViewDialogFragment. On attach it wraps
 * the fragment's context in a component-aware wrapper, then injects once through a fragment
 * component manager that is created lazily under a lock. getContext, the layout inflater and the
 * default ViewModel factory all hand out Hilt-aware versions, so views and view models made
 * through them reach the same component.
 */
package com.evdarix.mlks.module.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_KSBaseWebViewDialogFragment extends KSDialogFragment
    implements GeneratedComponentManagerHolder {
  /**
   * Created on first attach and reused afterwards; a later attach must come from the same
   * activity.
   */
  public ContextWrapper componentContextWrapper;

  /**
   * Both onAttach overloads call inject, and this flag keeps the fields from being set twice.
   */
  public boolean injected = false;

  /**
   * Read from the host context when the wrapper is created; when false, getContext returns null
   * while the fragment is detached.
   */
  public boolean contextFixDisabled;

  // Generated Component holder support.
  public volatile FragmentComponentManager fragmentComponentManager;

  /**
   * Guards creation of the component manager in componentManager().
   */
  public final Object lock = new Object();

  public final void ensureContextWrapper() {
    if (componentContextWrapper == null) {
      componentContextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // With the fix enabled, a detached fragment reports no context instead of the wrapper around
    // its old host; with it disabled, the old wrapper is returned.
    if (super.getContext() == null && !contextFixDisabled) {
      return null;
    }
    ensureContextWrapper();
    return componentContextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((KSBaseWebViewDialogFragment_GeneratedInjector) generatedComponent())
          .injectKSBaseWebViewDialogFragment(UnsafeCasts.<KSBaseWebViewDialogFragment>unsafeCast(this));
    }
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Cloning the inflater with a wrapped context lets views inflated for this fragment resolve
    // its component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // Double-checked locking: the field is volatile so the unlocked read sees a fully built
    // manager, and the lock keeps two threads from creating two managers.
    if (fragmentComponentManager == null) {
      synchronized (lock) {
        if (fragmentComponentManager == null) {
          fragmentComponentManager = createComponentManager();
        }
      }
    }
    return fragmentComponentManager;
  }

  @CallSuper
  @MainThread
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContextWrapper;
    // Fails when an instance is reattached to a different activity, since the existing wrapper
    // still points at the earlier one.
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }
}
