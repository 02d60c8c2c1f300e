/*
 * Binds a small ConstraintLayout holding the accept-all and save buttons, the same two ids
 * FragmentSettingGdprBinding looks up inside its own layout. bind looks up accept_all_button, then
 * save_button, and throws naming the first one absent.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.mlks.AppResources;

public final class GdprSettingButtonsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView acceptAllButton;

  @NonNull
  public final TextView saveButton;

  /**
   * Stores both buttons unchecked; bind is the path that verifies them.
   */
  public GdprSettingButtonsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView acceptAllButton, @NonNull TextView saveButton) {
    this.rootView = rootView;
    this.acceptAllButton = acceptAllButton;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GdprSettingButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GdprSettingButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached here, so that addView below runs only when requested; parent still shapes the
    // root's LayoutParams.
    View root = inflater.inflate(AppResources.layout.gdpr_setting_buttons, parent, false);
    // Needs a non-null parent when true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GdprSettingButtonsBinding bind(@NonNull View rootView) {
    // Each lookup that fails breaks out with the id of the missing view.
    int id;
    missingId: {
      // If this lookup fails, save_button is never searched and accept_all_button is reported.
      id = AppResources.id.accept_all_button;
      TextView acceptAllButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptAllButton == null) {
        break missingId;
      }

      id = AppResources.id.save_button;
      TextView saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a ConstraintLayout.
      return new GdprSettingButtonsBinding((ConstraintLayout) rootView, acceptAllButton,
          saveButton);
    }
    // Converts the id left by the break into a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
