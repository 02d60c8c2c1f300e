/*
 * Binds one reusable consent section layout: a ConstraintLayout with a title, description and
 * switch. inflate builds it, optionally adding it to a parent, and bind fetches the three children
 * by id, throwing with the name of the first one absent. FragmentSettingGdprBinding names each
 * section's views separately, but this layout uses one set of ids, so each inflated copy needs its
 * own binding.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.mlks.AppResources;

public final class GdprSettingSectionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView gdprSectionDescription;

  @NonNull
  public final SwitchCompat gdprSectionSwitch;

  @NonNull
  public final TextView gdprSectionTitle;

  /**
   * No checks here; bind guarantees all three exist.
   */
  public GdprSettingSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView gdprSectionDescription, @NonNull SwitchCompat gdprSectionSwitch,
      @NonNull TextView gdprSectionTitle) {
    this.rootView = rootView;
    this.gdprSectionDescription = gdprSectionDescription;
    this.gdprSectionSwitch = gdprSectionSwitch;
    this.gdprSectionTitle = gdprSectionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GdprSettingSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GdprSettingSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; parent only supplies LayoutParams, and addView below does any attaching.
    View root = inflater.inflate(AppResources.layout.gdpr_setting_section, parent, false);
    // A true flag requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GdprSettingSectionBinding bind(@NonNull View rootView) {
    // Each lookup that fails breaks out with the id of the missing view.
    int id;
    // The order is description, switch, title; a missing switch stops the search before the title
    // and is the id reported.
    missingId: {
      id = AppResources.id.gdpr_section_description;
      TextView gdprSectionDescription = ViewBindings.findChildViewById(rootView, id);
      if (gdprSectionDescription == null) {
        break missingId;
      }

      id = AppResources.id.gdpr_section_switch;
      SwitchCompat gdprSectionSwitch = ViewBindings.findChildViewById(rootView, id);
      if (gdprSectionSwitch == null) {
        break missingId;
      }

      id = AppResources.id.gdpr_section_title;
      TextView gdprSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (gdprSectionTitle == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root or throws ClassCastException.
      return new GdprSettingSectionBinding((ConstraintLayout) rootView, gdprSectionDescription,
          gdprSectionSwitch, gdprSectionTitle);
    }
    // Names the missing view from the id left by the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
