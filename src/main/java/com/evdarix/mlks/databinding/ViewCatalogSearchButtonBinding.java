/*
 * Generates a view binding for the catalog search button layout, whose root is a ConstraintLayout
 * holding one FloatingActionButton. Both inflate overloads end in bind, which looks up the button
 * by ID and builds the binding. If the button is missing, bind throws with the resource name.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evdarix.mlks.AppResources;

public final class ViewCatalogSearchButtonBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton floatingButton;

  public ViewCatalogSearchButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton floatingButton) {
    this.rootView = rootView;
    this.floatingButton = floatingButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCatalogSearchButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCatalogSearchButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated without attaching, and then added by hand. As a result,
    // passing attachToParent true with a null parent throws from addView.
    View root = inflater.inflate(AppResources.layout.view_catalog_search_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCatalogSearchButtonBinding bind(@NonNull View rootView) {
    int id;
    // This labeled block makes every failed lookup jump to the error path below, with id still
    // holding the ID that was not found.
    missingId: {
      id = AppResources.id.floatingButton;
      FloatingActionButton floatingButton = ViewBindings.findChildViewById(rootView, id);
      if (floatingButton == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, or this cast throws ClassCastException.
      return new ViewCatalogSearchButtonBinding((ConstraintLayout) rootView, floatingButton);
    }
    // getResourceName turns the numeric ID into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
