/*
 * Wraps an inflated offer item layout and keeps direct references to its image, subtitle and title
 * views, so callers avoid repeated lookups. Both inflate overloads build the view tree and hand
 * its root to bind. bind finds the three children and throws a NullPointerException naming the
 * first absent id. Otherwise it returns a binding whose final fields never change afterwards.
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

public final class ItemMarketingOfferBinding implements ViewBinding {
  /**
   * bind casts the passed view to ConstraintLayout, so a root of any other type fails there with
   * ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView itemMarketingOfferImage;

  @NonNull
  public final TextView itemMarketingOfferSubtitle;

  @NonNull
  public final TextView itemMarketingOfferTitle;

  public ItemMarketingOfferBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView itemMarketingOfferImage,
      @NonNull TextView itemMarketingOfferSubtitle, @NonNull TextView itemMarketingOfferTitle) {
    this.rootView = rootView;
    this.itemMarketingOfferImage = itemMarketingOfferImage;
    this.itemMarketingOfferSubtitle = itemMarketingOfferSubtitle;
    this.itemMarketingOfferTitle = itemMarketingOfferTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMarketingOfferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMarketingOfferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the item root itself while parent still supplies
    // layout params, so bind always receives the item root and not parent.
    View root = inflater.inflate(AppResources.layout.item_marketing_offer, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMarketingOfferBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = AppResources.id.item_marketing_offer_image;
      AppCompatImageView itemMarketingOfferImage = ViewBindings.findChildViewById(rootView, id);
      if (itemMarketingOfferImage == null) {
        break missingId;
      }

      id = AppResources.id.item_marketing_offer_subtitle;
      TextView itemMarketingOfferSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (itemMarketingOfferSubtitle == null) {
        break missingId;
      }

      id = AppResources.id.item_marketing_offer_title;
      TextView itemMarketingOfferTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemMarketingOfferTitle == null) {
        break missingId;
      }

      return new ItemMarketingOfferBinding((ConstraintLayout) rootView, itemMarketingOfferImage,
          itemMarketingOfferSubtitle, itemMarketingOfferTitle);
    }
    // Reached only by a break, so id holds the id whose lookup returned null. For example, a
    // missing subtitle leaves id at item_marketing_offer_subtitle, and its package:type/entry name
    // goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
