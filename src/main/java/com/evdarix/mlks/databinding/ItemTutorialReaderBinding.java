/*
 * Gives typed access to the views of the item_tutorial_reader layout. inflate builds the tree and
 * hands it to bind, which looks up twelve required views and one optional guideline, then passes
 * them all to the constructor. The instance is immutable once built. Unlike the library item, the
 * first and second indicators here are ImageViews, while the third and fourth indicators and all
 * four indicator texts are TextViews. A missing required view makes bind throw rather than return
 * a partly filled binding.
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

public final class ItemTutorialReaderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Declared as ImageView, while the third and fourth indicators are TextView. Code that sets text
   * on indicators must treat the first two differently.
   */
  @NonNull
  public final ImageView firstIndicator;

  @NonNull
  public final TextView firstIndicatorText;

  @NonNull
  public final TextView fourthIndicator;

  @NonNull
  public final TextView fourthIndicatorText;

  @NonNull
  public final ImageView frame;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView secondIndicator;

  @NonNull
  public final TextView secondIndicatorText;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView thirdIndicator;

  @NonNull
  public final TextView thirdIndicatorText;

  @NonNull
  public final TextView title;

  /**
   * The only nullable field. It is filled from a lookup that bind does not check, so callers must
   * test it before use.
   */
  @Nullable
  public final Guideline topGuideline;

  public ItemTutorialReaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView firstIndicator, @NonNull TextView firstIndicatorText,
      @NonNull TextView fourthIndicator, @NonNull TextView fourthIndicatorText,
      @NonNull ImageView frame, @NonNull ImageView imageView, @NonNull ImageView secondIndicator,
      @NonNull TextView secondIndicatorText, @NonNull TextView subtitle,
      @NonNull TextView thirdIndicator, @NonNull TextView thirdIndicatorText,
      @NonNull TextView title, @Nullable Guideline topGuideline) {
    this.rootView = rootView;
    this.firstIndicator = firstIndicator;
    this.firstIndicatorText = firstIndicatorText;
    this.fourthIndicator = fourthIndicator;
    this.fourthIndicatorText = fourthIndicatorText;
    this.frame = frame;
    this.imageView = imageView;
    this.secondIndicator = secondIndicator;
    this.secondIndicatorText = secondIndicatorText;
    this.subtitle = subtitle;
    this.thirdIndicator = thirdIndicator;
    this.thirdIndicatorText = thirdIndicatorText;
    this.title = title;
    this.topGuideline = topGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching; adding getRoot() to a container is left to
   * the caller.
   */
  @NonNull
  public static ItemTutorialReaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTutorialReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches (third argument false). When attachToParent is true, addView
    // does it instead, which requires parent to be non-null. Either way, bind receives the
    // inflated root itself.
    View root = inflater.inflate(com.evdarix.mlks.AppResources.layout.item_tutorial_reader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTutorialReaderBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so that after a break the code below knows which
    // view was missing.
    int id;
    // Each required lookup assigns id first and then tests for null. The first absent view, in the
    // order written, breaks out, and any later ones are never checked.
    missingId: {
      id = com.evdarix.mlks.AppResources.id.firstIndicator;
      // findChildViewById infers its return type from this assignment. If the view with this ID is
      // not an ImageView, a ClassCastException occurs here rather than the missing-view error.
      ImageView firstIndicator = ViewBindings.findChildViewById(rootView, id);
      if (firstIndicator == null) {
        break missingId;
      }

      id = com.evdarix.mlks.AppResources.id.firstIndicatorText;
      TextView firstIndicatorText = ViewBindings.findChildViewById(rootView, id);
      if (firstIndicatorText == null) {
        break missingId;
      }

      id = com.evdarix.mlks.AppResources.id.fourthIndicator;
      TextView fourthIndicator = ViewBindings.findChildViewById(rootView, id);
      if (fourthIndicator == null) {
        break missingId;
      }

      id = com.evdarix.mlks.AppResources.id.fourthIndicatorText;
      TextView fourthIndicatorText = ViewBindings.findChildViewById(rootView, id);
      if (fourthIndicatorText == null) {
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
      ImageView secondIndicator = ViewBindings.findChildViewById(rootView, id);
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

      id = com.evdarix.mlks.AppResources.id.thirdIndicator;
      TextView thirdIndicator = ViewBindings.findChildViewById(rootView, id);
      if (thirdIndicator == null) {
        break missingId;
      }

      id = com.evdarix.mlks.AppResources.id.thirdIndicatorText;
      TextView thirdIndicatorText = ViewBindings.findChildViewById(rootView, id);
      if (thirdIndicatorText == null) {
        break missingId;
      }

      id = com.evdarix.mlks.AppResources.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The guideline is optional and may be absent in some layout variants
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, com.evdarix.mlks.AppResources.id.top_guideline);

      // Requires the layout root to be a ConstraintLayout; otherwise this cast throws
      // ClassCastException.
      return new ItemTutorialReaderBinding((ConstraintLayout) rootView, firstIndicator,
          firstIndicatorText, fourthIndicator, fourthIndicatorText, frame, imageView,
          secondIndicator, secondIndicatorText, subtitle, thirdIndicator, thirdIndicatorText, title,
          topGuideline);
    }
    // Only reached via break. For example, if everything up to subtitle is found but
    // thirdIndicator is absent, id holds the thirdIndicator ID, and the exception message ends
    // with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
