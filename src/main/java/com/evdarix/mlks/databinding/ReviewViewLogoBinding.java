/*
 * Binds the review logo layout, which can only be inflated straight into a parent. The parent then
 * becomes the binding's root, and bind finds the two required children, backgroundLogo and logo,
 * in that order beneath it.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.mlks.AppResources;

public final class ReviewViewLogoBinding implements ViewBinding {
  @NonNull
  public final View root;

  @NonNull
  public final View backgroundLogo;

  @NonNull
  public final ImageView logo;

  public ReviewViewLogoBinding(@NonNull View root, @NonNull View backgroundLogo,
      @NonNull ImageView logo) {
    this.root = root;
    this.backgroundLogo = backgroundLogo;
    this.logo = logo;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static ReviewViewLogoBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is required here, because the layout is added to it directly and the parent itself
    // is then bound.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, the inflater attaches the inflated views to parent.
    // bind(parent) then searches the parent's subtree.
    inflater.inflate(AppResources.layout.review_view_logo, parent);
    return bind(parent);
  }

  @NonNull
  public static ReviewViewLogoBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id set to the child that was not found, backgroundLogo first and then logo.
    missingId: {
      id = AppResources.id.backgroundLogo;
      View backgroundLogo = ViewBindings.findChildViewById(rootView, id);
      if (backgroundLogo == null) {
        break missingId;
      }

      id = AppResources.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // The root stays typed as View with no cast, so any view holding these children can be
      // bound.
      return new ReviewViewLogoBinding(rootView, backgroundLogo, logo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
