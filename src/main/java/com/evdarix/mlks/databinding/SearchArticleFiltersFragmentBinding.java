/*
 * Wraps the search filters layout, whose root is a RecyclerView and is the only field. bind casts
 * the root and looks up no children, so the list's item contents are never checked.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.evdarix.mlks.AppResources;

public final class SearchArticleFiltersFragmentBinding implements ViewBinding {
  @NonNull
  public final RecyclerView root;

  public SearchArticleFiltersFragmentBinding(@NonNull RecyclerView root) {
    this.root = root;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return root;
  }

  @NonNull
  public static SearchArticleFiltersFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchArticleFiltersFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached with the parent's layout parameters. With attachToParent true, parent must
    // be non-null for the add that follows.
    View root = inflater.inflate(AppResources.layout.search_article_filters_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchArticleFiltersFragmentBinding bind(@NonNull View rootView) {
    // Null is rejected by name, and a non-RecyclerView root fails on the cast with
    // ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SearchArticleFiltersFragmentBinding((RecyclerView) rootView);
  }
}
