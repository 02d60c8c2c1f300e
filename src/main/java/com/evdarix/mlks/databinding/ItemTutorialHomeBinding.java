/*
 * Binds a tutorial home page layout on a ConstraintLayout root. It holds a title, a subtitle, two
 * images, three indicators each paired with a text view, and an optional top guideline. inflate
 * builds the tree and forwards its root to bind. bind checks the ten required children in field
 * order and stops with a NullPointerException naming the first absent id. The guideline is fetched
 * without touching id, so its absence leaves topGuideline null rather than failing. Here the first
 * and second indicators are TextViews and the third is an ImageView.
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

public final class ItemTutorialHomeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * This is a TextView in this layout. Because each lookup result is assigned to its field type, a
   * view of another class under this id throws ClassCastException in bind.
   */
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

  /**
   * The only indicator typed as ImageView; the other two are TextViews.
   */
  @NonNull
  public final ImageView thirdIndicator;

  @NonNull
  public final TextView thirdIndicatorText;

  @NonNull
  public final TextView title;

  /**
   * This may be null after bind succeeds, so every use needs a null check.
   */
  @Nullable
  public final Guideline topGuideline;

  public ItemTutorialHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView firstIndicator, @NonNull TextView firstIndicatorText,
      @NonNull ImageView frame, @NonNull ImageView imageView, @NonNull TextView secondIndicator,
      @NonNull TextView secondIndicatorText, @NonNull TextView subtitle,
      @NonNull ImageView thirdIndicator, @NonNull TextView thirdIndicatorText,
      @NonNull TextView title, @Nullable Guideline topGuideline) {
    this.rootView = rootView;
    this.firstIndicator = firstIndicator;
    this.firstIndicatorText = firstIndicatorText;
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

  @NonNull
  public static ItemTutorialHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTutorialHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the item root itself, which bind needs both for
    // its searches and for the ConstraintLayout cast.
    View root = inflater.inflate(AppResources.layout.item_tutorial_home, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, as it is used directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTutorialHomeBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Lookups run in field declaration order, so that order decides which id is reported when
    // several are missing.
    missingId: {
      id = AppResources.id.firstIndicator;
      TextView firstIndicator = ViewBindings.findChildViewById(rootView, id);
      if (firstIndicator == null) {
        break missingId;
      }

      id = AppResources.id.firstIndicatorText;
      TextView firstIndicatorText = ViewBindings.findChildViewById(rootView, id);
      if (firstIndicatorText == null) {
        break missingId;
      }

      id = AppResources.id.frame;
      ImageView frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = AppResources.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = AppResources.id.secondIndicator;
      TextView secondIndicator = ViewBindings.findChildViewById(rootView, id);
      if (secondIndicator == null) {
        break missingId;
      }

      id = AppResources.id.secondIndicatorText;
      TextView secondIndicatorText = ViewBindings.findChildViewById(rootView, id);
      if (secondIndicatorText == null) {
        break missingId;
      }

      id = AppResources.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = AppResources.id.thirdIndicator;
      ImageView thirdIndicator = ViewBindings.findChildViewById(rootView, id);
      if (thirdIndicator == null) {
        break missingId;
      }

      id = AppResources.id.thirdIndicatorText;
      TextView thirdIndicatorText = ViewBindings.findChildViewById(rootView, id);
      if (thirdIndicatorText == null) {
        break missingId;
      }

      id = AppResources.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Optional: only present in some layout variants.
      Guideline topGuideline = ViewBindings.findChildViewById(rootView,
          AppResources.id.top_guideline);

      // Reached only when all ten required lookups found a view; topGuideline may still be null.
      return new ItemTutorialHomeBinding((ConstraintLayout) rootView, firstIndicator,
          firstIndicatorText, frame, imageView, secondIndicator, secondIndicatorText, subtitle,
          thirdIndicator, thirdIndicatorText, title, topGuideline);
    }
    // For example, if firstIndicator is absent, id is still firstIndicator and none of the later
    // nine lookups runs, so only that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
