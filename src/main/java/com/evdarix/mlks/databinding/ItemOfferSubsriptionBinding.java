/*
 * Binds a subscription offer item laid out in a FrameLayout root, exposing several text views and
 * a LinearLayout container. inflate builds the tree and forwards its root to bind. bind looks up
 * six children in field order and stops at the first absent one. Callers receive either a complete
 * binding in which every field is non-null, or a NullPointerException naming that id.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.mlks.AppResources;

public final class ItemOfferSubsriptionBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView subscriptionIncludedTitles;

  /**
   * The view with subscription_linear must be a LinearLayout or a subclass. findChildViewById
   * returns it through a generic type without a check, so a mismatch surfaces as
   * ClassCastException at the assignment in bind.
   */
  @NonNull
  public final LinearLayout subscriptionLinear;

  @NonNull
  public final TextView subscriptionPrice;

  @NonNull
  public final TextView subscriptionRenewableText;

  @NonNull
  public final TextView subscriptionSubscribeButton;

  @NonNull
  public final TextView subscriptionTitle;

  public ItemOfferSubsriptionBinding(@NonNull FrameLayout rootView,
      @NonNull TextView subscriptionIncludedTitles, @NonNull LinearLayout subscriptionLinear,
      @NonNull TextView subscriptionPrice, @NonNull TextView subscriptionRenewableText,
      @NonNull TextView subscriptionSubscribeButton, @NonNull TextView subscriptionTitle) {
    this.rootView = rootView;
    this.subscriptionIncludedTitles = subscriptionIncludedTitles;
    this.subscriptionLinear = subscriptionLinear;
    this.subscriptionPrice = subscriptionPrice;
    this.subscriptionRenewableText = subscriptionRenewableText;
    this.subscriptionSubscribeButton = subscriptionSubscribeButton;
    this.subscriptionTitle = subscriptionTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOfferSubsriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOfferSubsriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the inflated FrameLayout itself rather than parent, so bind gets
    // the item root to search and cast.
    View root = inflater.inflate(AppResources.layout.item_offer_subsription, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOfferSubsriptionBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Each failed check breaks out of this labelled block, which skips the constructor call and
    // leaves id at the lookup that failed.
    missingId: {
      id = AppResources.id.subscription_included_titles;
      TextView subscriptionIncludedTitles = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionIncludedTitles == null) {
        break missingId;
      }

      id = AppResources.id.subscription_linear;
      LinearLayout subscriptionLinear = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionLinear == null) {
        break missingId;
      }

      id = AppResources.id.subscription_price;
      TextView subscriptionPrice = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionPrice == null) {
        break missingId;
      }

      id = AppResources.id.subscription_renewable_text;
      TextView subscriptionRenewableText = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionRenewableText == null) {
        break missingId;
      }

      id = AppResources.id.subscription_subscribe_button;
      TextView subscriptionSubscribeButton = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionSubscribeButton == null) {
        break missingId;
      }

      // This is the last required lookup. Reaching the constructor means all six were found, so no
      // field of the binding is null.
      id = AppResources.id.subscription_title;
      TextView subscriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionTitle == null) {
        break missingId;
      }

      return new ItemOfferSubsriptionBinding((FrameLayout) rootView, subscriptionIncludedTitles,
          subscriptionLinear, subscriptionPrice, subscriptionRenewableText,
          subscriptionSubscribeButton, subscriptionTitle);
    }
    // For example, if price and title are both absent, lookups stop at subscription_price. That
    // name is reported, and subscription_title is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
