/*
 * Binds the spinner item layout, whose root is itself a TextView. The inflate overloads inflate
 * without attaching, add the view to a parent only on request, and then bind. bind needs no ID
 * lookup.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evdarix.mlks.AppResources;

public final class ViewSpinnerBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView viewSpinnerText;

  public ViewSpinnerBinding(@NonNull TextView rootView, @NonNull TextView viewSpinnerText) {
    this.rootView = rootView;
    this.viewSpinnerText = viewSpinnerText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. With attachToParent true and a null parent, addView throws.
    View root = inflater.inflate(AppResources.layout.view_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSpinnerBinding bind(@NonNull View rootView) {
    // Without this check, a null root would fail later in the cast rather than with this clear
    // message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view is the spinner text, so rootView and viewSpinnerText are the same object. A
    // root that is not a TextView throws ClassCastException here.
    TextView viewSpinnerText = (TextView) rootView;

    return new ViewSpinnerBinding((TextView) rootView, viewSpinnerText);
  }
}
