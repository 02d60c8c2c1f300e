/*
 * Binds a search result title row: a title text view and a separator view under a ConstraintLayout
 * root. bind looks both up in order and either returns a binding with fixed references or throws
 * naming the first id it could not find. The inflate overloads only create the tree and delegate
 * to bind.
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

public final class ItemSearchTitleBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView kcTitleText;

  /**
   * Held as a plain View, so any view type with this id satisfies the lookup.
   */
  @NonNull
  public final View viewSeparator;

  public ItemSearchTitleBinding(@NonNull ConstraintLayout rootView, @NonNull TextView kcTitleText,
      @NonNull View viewSeparator) {
    this.rootView = rootView;
    this.kcTitleText = kcTitleText;
    this.viewSeparator = viewSeparator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return this row's root rather than parent, which is what
    // bind must receive.
    View root = inflater.inflate(AppResources.layout.item_search_title, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchTitleBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = AppResources.id.kc_title_text;
      TextView kcTitleText = ViewBindings.findChildViewById(rootView, id);
      if (kcTitleText == null) {
        break missingId;
      }

      id = AppResources.id.viewSeparator;
      View viewSeparator = ViewBindings.findChildViewById(rootView, id);
      if (viewSeparator == null) {
        break missingId;
      }

      return new ItemSearchTitleBinding((ConstraintLayout) rootView, kcTitleText, viewSeparator);
    }
    // If kc_title_text is missing, id still holds it and viewSeparator is never looked up, so the
    // message names only that first id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
