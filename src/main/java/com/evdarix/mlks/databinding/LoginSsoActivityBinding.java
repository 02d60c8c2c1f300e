/*
 * Binds a layout whose root is itself the only exposed view. The same FallbackView object is
 * stored as both root and ssoLoginFallbackView, so bind does no child lookup and a missing id can
 * never fail.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evdarix.components.view.FallbackView;
import com.evdarix.mlks.AppResources;

public final class LoginSsoActivityBinding implements ViewBinding {
  @NonNull
  public final FallbackView root;

  @NonNull
  public final FallbackView ssoLoginFallbackView;

  public LoginSsoActivityBinding(@NonNull FallbackView root,
      @NonNull FallbackView ssoLoginFallbackView) {
    this.root = root;
    this.ssoLoginFallbackView = ssoLoginFallbackView;
  }

  @Override
  @NonNull
  public FallbackView getRoot() {
    return root;
  }

  @NonNull
  public static LoginSsoActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginSsoActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with the parent's layout parameters but left detached. It is attached
    // only when attachToParent is true.
    View root = inflater.inflate(AppResources.layout.login_sso_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginSsoActivityBinding bind(@NonNull View rootView) {
    // Null is rejected with the parameter name as the message. A non-null root of any other type
    // fails on the cast below with ClassCastException instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FallbackView ssoLoginFallbackView = (FallbackView) rootView;

    return new LoginSsoActivityBinding((FallbackView) rootView, ssoLoginFallbackView);
  }
}
