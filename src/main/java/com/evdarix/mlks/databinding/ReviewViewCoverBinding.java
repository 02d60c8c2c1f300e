/*
 * Binds the review cover layout: a ConstraintLayout root with six required children. There are two
 * guidelines, a background image, date and title text views, and a plain view. bind looks these up
 * one after another in declaration order, so the first missing child stops the search and is the
 * one named in the exception. Both inflate variants go through bind.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.mlks.AppResources;

public final class ReviewViewCoverBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final Guideline guidelineLogoBottom;

  @NonNull
  public final Guideline guidelineLogoRight;

  @NonNull
  public final ImageView imageViewBackground;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewTitle;

  /**
   * Typed as plain View, so any view type carrying this id is accepted.
   */
  @NonNull
  public final View viewAlphaBlack;

  /**
   * The constructor stores the views without checks; only bind ensures they were found under one
   * root.
   */
  public ReviewViewCoverBinding(@NonNull ConstraintLayout root,
      @NonNull Guideline guidelineLogoBottom, @NonNull Guideline guidelineLogoRight,
      @NonNull ImageView imageViewBackground, @NonNull TextView textViewDate,
      @NonNull TextView textViewTitle, @NonNull View viewAlphaBlack) {
    this.root = root;
    this.guidelineLogoBottom = guidelineLogoBottom;
    this.guidelineLogoRight = guidelineLogoRight;
    this.imageViewBackground = imageViewBackground;
    this.textViewDate = textViewDate;
    this.textViewTitle = textViewTitle;
    this.viewAlphaBlack = viewAlphaBlack;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ReviewViewCoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReviewViewCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attaching happens next and then needs a non-null
    // parent.
    View root = inflater.inflate(AppResources.layout.review_view_cover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReviewViewCoverBinding bind(@NonNull View rootView) {
    int id;
    // Before each search, id is set to the id being looked up. A break therefore leaves it naming
    // exactly the child that was not found.
    missingId: {
      id = AppResources.id.guidelineLogoBottom;
      Guideline guidelineLogoBottom = ViewBindings.findChildViewById(rootView, id);
      if (guidelineLogoBottom == null) {
        break missingId;
      }

      id = AppResources.id.guidelineLogoRight;
      Guideline guidelineLogoRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineLogoRight == null) {
        break missingId;
      }

      id = AppResources.id.imageViewBackground;
      ImageView imageViewBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBackground == null) {
        break missingId;
      }

      // Example: if both guidelines and the background image are found but textViewDate is not,
      // the break runs with id set to textViewDate's id. textViewTitle and viewAlphaBlack are not
      // searched, and the message names textViewDate.
      id = AppResources.id.textViewDate;
      TextView textViewDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewDate == null) {
        break missingId;
      }

      id = AppResources.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // This is the last lookup. Reaching the return means all six children were found.
      id = AppResources.id.viewAlphaBlack;
      View viewAlphaBlack = ViewBindings.findChildViewById(rootView, id);
      if (viewAlphaBlack == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a root of the wrong type shows as
      // ClassCastException, not as a missing view.
      return new ReviewViewCoverBinding((ConstraintLayout) rootView, guidelineLogoBottom,
          guidelineLogoRight, imageViewBackground, textViewDate, textViewTitle, viewAlphaBlack);
    }
    // The numeric id left by the break is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
