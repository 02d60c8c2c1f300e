/*
 * Binds an included header layout whose only required child is one title text view. inflate builds
 * the tree, using parent only for layout params unless asked to attach, and passes its root to
 * bind. bind either returns a binding holding the root and title or throws naming the missing id.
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

import com.evdarix.mlks.AppResources;

public final class ItemOfferIncludedHeaderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView subscriptionTitle;

  public ItemOfferIncludedHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView subscriptionTitle) {
    this.rootView = rootView;
    this.subscriptionTitle = subscriptionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOfferIncludedHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOfferIncludedHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the inflated header root, not parent, is what bind receives.
    View root = inflater.inflate(AppResources.layout.item_offer_included_header, parent, false);
    if (attachToParent) {
      // parent must be non-null here, because it is dereferenced whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOfferIncludedHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = AppResources.id.subscription_title;
      TextView subscriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionTitle == null) {
        break missingId;
      }

      return new ItemOfferIncludedHeaderBinding((ConstraintLayout) rootView, subscriptionTitle);
    }
    // With a single required child, this line runs only when subscription_title was not found, so
    // the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
