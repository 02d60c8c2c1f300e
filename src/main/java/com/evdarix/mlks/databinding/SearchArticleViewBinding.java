/*
 * Binds the article search screen: a RecyclerView, a FlowLayout, a FloatingActionButton, a
 * ProgressBar, two RelativeLayout buttons, a TextView and three LinearLayout panels. Unlike the
 * row bindings, inflate needs a parent. It inflates the layout straight into that parent and then
 * binds the parent itself, so rootView is the caller's container rather than a new view. bind
 * resolves the ten children in field order and throws, naming the first missing id.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evdarix.mlks.AppResources;
import com.evdarix.mlks.core.ui.search.views.FlowLayout;

public final class SearchArticleViewBinding implements ViewBinding {
  /**
   * Typed View rather than a layout class, because it is whatever container reached bind; no cast
   * is applied to it.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final RelativeLayout buttonNewSearch;

  @NonNull
  public final RelativeLayout buttonRefresh;

  @NonNull
  public final FloatingActionButton floatingButton;

  @NonNull
  public final FlowLayout layoutSuggestions;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerViewArticles;

  @NonNull
  public final TextView textViewNoResult;

  @NonNull
  public final LinearLayout viewNoResults;

  @NonNull
  public final LinearLayout viewPbConnection;

  @NonNull
  public final LinearLayout viewSuggestions;

  public SearchArticleViewBinding(@NonNull View rootView,
      @NonNull RelativeLayout buttonNewSearch, @NonNull RelativeLayout buttonRefresh,
      @NonNull FloatingActionButton floatingButton, @NonNull FlowLayout layoutSuggestions,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerViewArticles,
      @NonNull TextView textViewNoResult, @NonNull LinearLayout viewNoResults,
      @NonNull LinearLayout viewPbConnection, @NonNull LinearLayout viewSuggestions) {
    this.rootView = rootView;
    this.buttonNewSearch = buttonNewSearch;
    this.buttonRefresh = buttonRefresh;
    this.floatingButton = floatingButton;
    this.layoutSuggestions = layoutSuggestions;
    this.progressBar = progressBar;
    this.recyclerViewArticles = recyclerViewArticles;
    this.textViewNoResult = textViewNoResult;
    this.viewNoResults = viewNoResults;
    this.viewPbConnection = viewPbConnection;
    this.viewSuggestions = viewSuggestions;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is only this overload, since the content is always inflated into a container and cannot
   * exist detached.
   */
  @NonNull
  public static SearchArticleViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Without this check, a null parent would inflate a detached view, and bind(null) would then
    // fail with a less clear error.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This two-argument form attaches the inflated content to parent. Its return value is ignored,
    // because bind searches parent.
    inflater.inflate(AppResources.layout.search_article_view, parent);
    // findChildViewById searches parent's descendants depth-first. If parent already holds a view
    // with one of these ids ahead of the new content, that earlier view is the one bound.
    return bind(parent);
  }

  @NonNull
  public static SearchArticleViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = AppResources.id.buttonNewSearch;
      RelativeLayout buttonNewSearch = ViewBindings.findChildViewById(rootView, id);
      if (buttonNewSearch == null) {
        break missingId;
      }

      id = AppResources.id.buttonRefresh;
      RelativeLayout buttonRefresh = ViewBindings.findChildViewById(rootView, id);
      if (buttonRefresh == null) {
        break missingId;
      }

      id = AppResources.id.floatingButton;
      FloatingActionButton floatingButton = ViewBindings.findChildViewById(rootView, id);
      if (floatingButton == null) {
        break missingId;
      }

      id = AppResources.id.layoutSuggestions;
      FlowLayout layoutSuggestions = ViewBindings.findChildViewById(rootView, id);
      if (layoutSuggestions == null) {
        break missingId;
      }

      // This id is also used by the footer row, but each lookup stays inside rootView's subtree,
      // so bindings over separate roots do not interfere.
      id = AppResources.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = AppResources.id.recyclerViewArticles;
      RecyclerView recyclerViewArticles = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewArticles == null) {
        break missingId;
      }

      id = AppResources.id.textViewNoResult;
      TextView textViewNoResult = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoResult == null) {
        break missingId;
      }

      id = AppResources.id.viewNoResults;
      LinearLayout viewNoResults = ViewBindings.findChildViewById(rootView, id);
      if (viewNoResults == null) {
        break missingId;
      }

      id = AppResources.id.viewPbConnection;
      LinearLayout viewPbConnection = ViewBindings.findChildViewById(rootView, id);
      if (viewPbConnection == null) {
        break missingId;
      }

      id = AppResources.id.viewSuggestions;
      LinearLayout viewSuggestions = ViewBindings.findChildViewById(rootView, id);
      if (viewSuggestions == null) {
        break missingId;
      }

      // rootView is passed uncast, matching the View-typed field.
      return new SearchArticleViewBinding(rootView, buttonNewSearch, buttonRefresh, floatingButton,
          layoutSuggestions, progressBar, recyclerViewArticles, textViewNoResult, viewNoResults,
          viewPbConnection, viewSuggestions);
    }
    // Reached only through a break; id then names the first view of the ten that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
