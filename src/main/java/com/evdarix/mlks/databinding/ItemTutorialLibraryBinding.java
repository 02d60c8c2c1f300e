/*
 * Gives typed access to the views of the item_tutorial_library layout, so callers do not have to
 * look each one up by ID. Both inflate overloads build the view tree and pass it to bind; a caller
 * that already has an inflated root can call bind directly. bind resolves every child and calls
 * the constructor, so each field is set exactly once and never changes afterwards. The eight
 * required views must all be present or bind throws, while topGuideline may end up null.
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

public final class ItemTutorialLibraryBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView firstIndicator;

  @NonNull
  public final TextView firstIndicatorText;

  @NonNull
  public final ImageView frame;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView secondIndicator;

  @NonNull
  public final TextView secondIndicatorText;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * The only field that may be null: bind stores whatever the top_guideline lookup returns, so
   * callers must check it before using it.
   */
  @Nullable
  public final Guideline topGuideline;

  public ItemTutorialLibraryBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView firstIndicator, @NonNull TextView firstIndicatorText,
      @NonNull ImageView frame, @NonNull ImageView imageView, @NonNull TextView secondIndicator,
      @NonNull TextView secondIndicatorText, @NonNull TextView subtitle, @NonNull TextView title,
      @Nullable Guideline topGuideline) {
    this.rootView = rootView;
    this.firstIndicator = firstIndicator;
    this.firstIndicatorText = firstIndicatorText;
    this.frame = frame;
    this.imageView = imageView;
    this.secondIndicator = secondIndicator;
    this.secondIndicatorText = secondIndicatorText;
    this.subtitle = subtitle;
    this.title = title;
    this.topGuideline = topGuideline;
  }

  /**
   * Returns ConstraintLayout rather than plain View, which the ViewBinding interface permits, so
   * callers can use layout-specific methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTutorialLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTutorialLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, even when attachToParent is true. parent only supplies layout
    // parameters, and the explicit addView below does the attaching, so bind always receives the
    // layout's own root rather than the parent. parent must be non-null whenever attachToParent is
    // true, because addView is called on it.
    View root = inflater.inflate(com.evdarix.mlks.AppResources.layout.item_tutorial_library, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTutorialLibraryBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block and reassigned before each required lookup, so after a
    // break it still holds the ID that was not found.
    int id;
    // Required views are checked in a fixed order. The first one that is missing ends the block,
    // so only that one is reported even when later ones are missing too.
    missingId: {
      id = com.evdarix.mlks.AppResources.id.firstIndicator;
      TextView firstIndicator = ViewBindings.findChildViewById(rootView, id);
      if (firstIndicator == null) {
        break missingId;
      }

      id = com.evdarix.mlks.AppResources.id.firstIndicatorText;
      TextView firstIndicatorText = ViewBindings.findChildViewById(rootView, id);
      if (firstIndicatorText == null) {
        break missingId;
      }

      id = com.evdarix.mlks.AppResources.id.frame;
      ImageView frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = com.evdarix.mlks.AppResources.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = com.evdarix.mlks.AppResources.id.secondIndicator;
      TextView secondIndicator = ViewBindings.findChildViewById(rootView, id);
      if (secondIndicator == null) {
        break missingId;
      }

      id = com.evdarix.mlks.AppResources.id.secondIndicatorText;
      TextView secondIndicatorText = ViewBindings.findChildViewById(rootView, id);
      if (secondIndicatorText == null) {
        break missingId;
      }

      id = com.evdarix.mlks.AppResources.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = com.evdarix.mlks.AppResources.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The guideline is optional and may be absent in some layout variants
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, com.evdarix.mlks.AppResources.id.top_guideline);

      // The cast assumes the layout root is a ConstraintLayout. A root of any other type fails
      // here with ClassCastException, not with the missing-view message.
      return new ItemTutorialLibraryBinding((ConstraintLayout) rootView, firstIndicator,
          firstIndicatorText, frame, imageView, secondIndicator, secondIndicatorText, subtitle,
          title, topGuideline);
    }
    // Reached only through a break. For example, if firstIndicator and firstIndicatorText are
    // found but frame is not, id holds the frame ID, and getResourceName turns it into the
    // readable resource name shown in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
