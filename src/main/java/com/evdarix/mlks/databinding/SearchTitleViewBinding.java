/*
 * Binds the title search screen: a RelativeLayout named buttonNewSearch, a RecyclerView, a
 * TextView and a LinearLayout named viewNoResults. Like the article view binding, inflate puts the
 * layout into the required parent and binds the parent, so getRoot returns the caller's container.
 * bind checks the four ids in field order and throws, naming the first that is not found.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.mlks.AppResources;

public final class SearchTitleViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final RelativeLayout buttonNewSearch;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final LinearLayout viewNoResults;

  public SearchTitleViewBinding(@NonNull View rootView,
      @NonNull RelativeLayout buttonNewSearch, @NonNull RecyclerView recyclerView,
      @NonNull TextView textView, @NonNull LinearLayout viewNoResults) {
    this.rootView = rootView;
    this.buttonNewSearch = buttonNewSearch;
    this.recyclerView = recyclerView;
    this.textView = textView;
    this.viewNoResults = viewNoResults;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchTitleViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent up front, since the layout can only be inflated into a container.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Content is attached to parent during inflation. bind then searches parent rather than the
    // dropped return value.
    inflater.inflate(AppResources.layout.search_title_view, parent);
    return bind(parent);
  }

  @NonNull
  public static SearchTitleViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // buttonNewSearch and viewNoResults share ids with the article search view. If both layouts
      // were inflated into one parent, each lookup would return the first match in traversal
      // order.
      id = AppResources.id.buttonNewSearch;
      RelativeLayout buttonNewSearch = ViewBindings.findChildViewById(rootView, id);
      if (buttonNewSearch == null) {
        break missingId;
      }

      id = AppResources.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = AppResources.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = AppResources.id.viewNoResults;
      LinearLayout viewNoResults = ViewBindings.findChildViewById(rootView, id);
      if (viewNoResults == null) {
        break missingId;
      }

      return new SearchTitleViewBinding(rootView, buttonNewSearch, recyclerView, textView,
          viewNoResults);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
