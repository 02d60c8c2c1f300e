/*
 * Wraps the nav header layout, whose LinearLayout root is the only field. bind looks up no
 * children, so the contents of the layout are never checked.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evdarix.mlks.AppResources;

public final class NavHeaderKcdebugBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  public NavHeaderKcdebugBinding(@NonNull LinearLayout root) {
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static NavHeaderKcdebugBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderKcdebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent for layout parameters only; attachment follows when requested
    // and then needs a non-null parent.
    View root = inflater.inflate(AppResources.layout.nav_header_kcdebug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderKcdebugBinding bind(@NonNull View rootView) {
    // Null is rejected by name; a root that is not a LinearLayout fails on the cast with
    // ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new NavHeaderKcdebugBinding((LinearLayout) rootView);
  }
}
