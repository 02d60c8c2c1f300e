/*
 * Gives typed access to the login_link_view layout: a MaterialButton and a description TextView
 * inside a ConstraintLayout root. inflate creates the view tree and hands it to bind, which
 * requires both children and then builds an immutable instance. If either child is missing, bind
 * throws instead of returning.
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

import com.google.android.material.button.MaterialButton;

public final class LoginLinkViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton loginLinkButton;

  @NonNull
  public final TextView loginLinkDescription;

  public LoginLinkViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton loginLinkButton, @NonNull TextView loginLinkDescription) {
    this.rootView = rootView;
    this.loginLinkButton = loginLinkButton;
    this.loginLinkDescription = loginLinkDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginLinkViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginLinkViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the inflater only uses parent for layout parameters. Attaching
    // happens in the addView call, which fails if parent is null while attachToParent is true.
    View root = inflater.inflate(com.evdarix.mlks.AppResources.layout.login_link_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginLinkViewBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup, so that after a break it identifies the view that was
    // missing.
    int id;
    missingId: {
      id = com.evdarix.mlks.AppResources.id.login_link_button;
      MaterialButton loginLinkButton = ViewBindings.findChildViewById(rootView, id);
      if (loginLinkButton == null) {
        break missingId;
      }

      id = com.evdarix.mlks.AppResources.id.login_link_description;
      TextView loginLinkDescription = ViewBindings.findChildViewById(rootView, id);
      if (loginLinkDescription == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout, which throws ClassCastException if the layout's root
      // is another type.
      return new LoginLinkViewBinding((ConstraintLayout) rootView, loginLinkButton,
          loginLinkDescription);
    }
    // Example: if the button is found but the description is not, id holds the
    // login_link_description ID, and the message names that resource. If the button itself is
    // missing, the description is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
