/*
 * Binds the child-tint layout, whose only exposed view is its root LinearLayout. No child is
 * looked up, so bind cannot fail on a missing id.
 */
package com.evdarix.onereader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evdarix.onereader.R;

/**
 * View binding for the `child_tint` layout: a row whose children take the display mode tint.
 */
public final class ChildTintBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout linearContainer;

  private ChildTintBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout linearContainer) {
    this.rootView = rootView;
    this.linearContainer = linearContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChildTintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params; the root is attached only through addView when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.child_tint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChildTintBinding bind(@NonNull View rootView) {
    // rootView fills both fields, so getRoot and linearContainer return the same view; a root that
    // is not a LinearLayout throws ClassCastException.
    return new ChildTintBinding((LinearLayout) rootView, (LinearLayout) rootView);
  }
}
