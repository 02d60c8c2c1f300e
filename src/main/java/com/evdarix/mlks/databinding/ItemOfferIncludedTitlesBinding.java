/*
 * Binds an included titles item made of a cover image and a version title text view on a
 * ConstraintLayout root. Both inflate overloads end in bind. bind looks up the two children in
 * order, image first, and either returns a binding with fixed references or throws naming the
 * first id not found.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.mlks.AppResources;

public final class ItemOfferIncludedTitlesBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * This is checked before versionTitle, so when both are missing the error names imageCover.
   */
  @NonNull
  public final AppCompatImageView imageCover;

  @NonNull
  public final TextView versionTitle;

  public ItemOfferIncludedTitlesBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imageCover, @NonNull TextView versionTitle) {
    this.rootView = rootView;
    this.imageCover = imageCover;
    this.versionTitle = versionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOfferIncludedTitlesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOfferIncludedTitlesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the inflated view layout params based on parent
    // while still returning that view, which bind needs as its root.
    View root = inflater.inflate(AppResources.layout.item_offer_included_titles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOfferIncludedTitlesBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = AppResources.id.imageCover;
      AppCompatImageView imageCover = ViewBindings.findChildViewById(rootView, id);
      if (imageCover == null) {
        break missingId;
      }

      id = AppResources.id.versionTitle;
      TextView versionTitle = ViewBindings.findChildViewById(rootView, id);
      if (versionTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout. A view of another type makes
      // bind throw ClassCastException here, after both lookups succeed.
      return new ItemOfferIncludedTitlesBinding((ConstraintLayout) rootView, imageCover,
          versionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
