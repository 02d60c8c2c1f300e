/*
 * Gives typed access to the or_toolbar layout, whose root is an AppBarLayout holding the title,
 * subtitle, reading progress bar, guidelines, logo, buttons and search views. inflate builds the
 * tree detached and optionally adds it to a parent. bind then treats the root itself as the app
 * bar and looks up twelve children by id in a fixed order. The first missing child stops the
 * lookups and raises an exception naming it; otherwise every view is stored in a final field.
 */
package com.evdarix.onereader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.evdarix.onereader.AppResources;
import com.evdarix.onereader.feature.summary.view.SummarySearchView;
import com.evdarix.onereader.feature.summary.view.ToolbarSummarySearchResultCounter;

public final class OrToolbarBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  /**
   * Always the same object as rootView, since bind passes the root in for both; it is not looked
   * up by id.
   */
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guidelinePaddingEnd;

  @NonNull
  public final Guideline guidelinePaddingStart;

  @NonNull
  public final AppCompatImageView logoImage;

  @NonNull
  public final ProgressBar readingProgress;

  @NonNull
  public final AppCompatImageView searchButton;

  @NonNull
  public final ToolbarSummarySearchResultCounter searchResultCounter;

  @NonNull
  public final SummarySearchView searchView;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final AppCompatImageView summaryButton;

  @NonNull
  public final TextView title;

  private OrToolbarBinding(@NonNull AppBarLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull AppCompatImageView closeButton, @NonNull Guideline guideline,
      @NonNull Guideline guidelinePaddingEnd, @NonNull Guideline guidelinePaddingStart,
      @NonNull AppCompatImageView logoImage, @NonNull ProgressBar readingProgress,
      @NonNull AppCompatImageView searchButton,
      @NonNull ToolbarSummarySearchResultCounter searchResultCounter,
      @NonNull SummarySearchView searchView, @NonNull TextView subtitle,
      @NonNull AppCompatImageView summaryButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.closeButton = closeButton;
    this.guideline = guideline;
    this.guidelinePaddingEnd = guidelinePaddingEnd;
    this.guidelinePaddingStart = guidelinePaddingStart;
    this.logoImage = logoImage;
    this.readingProgress = readingProgress;
    this.searchButton = searchButton;
    this.searchResultCounter = searchResultCounter;
    this.searchView = searchView;
    this.subtitle = subtitle;
    this.summaryButton = summaryButton;
    this.title = title;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and the caller must
    // attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView below rather than by inflate, so parent here only
    // supplies layout params; passing true with a null parent throws NullPointerException.
    View root = inflater.inflate(AppResources.layout.or_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrToolbarBinding bind(@NonNull View rootView) {
    // id always holds the id of the latest lookup, so after a break it names the view that came
    // back null.
    int id;
    missingId: {
      // The root view itself is the app bar.
      AppBarLayout appBarLayout = (AppBarLayout) rootView;

      // The cast above runs before any lookup, so a root that is not an AppBarLayout fails with
      // ClassCastException instead of the missing-view message.
      id = AppResources.id.close_button;
      AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = AppResources.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = AppResources.id.guideline_padding_end;
      Guideline guidelinePaddingEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelinePaddingEnd == null) {
        break missingId;
      }

      id = AppResources.id.guideline_padding_start;
      Guideline guidelinePaddingStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelinePaddingStart == null) {
        break missingId;
      }

      id = AppResources.id.logo_image;
      AppCompatImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = AppResources.id.reading_progress;
      ProgressBar readingProgress = ViewBindings.findChildViewById(rootView, id);
      if (readingProgress == null) {
        break missingId;
      }

      id = AppResources.id.search_button;
      AppCompatImageView searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      // findChildViewById is generic and its result is cast to the declared type, so the view at
      // search_result_counter must be a ToolbarSummarySearchResultCounter or this line throws
      // ClassCastException. The same holds for search_view and SummarySearchView.
      id = AppResources.id.search_result_counter;
      ToolbarSummarySearchResultCounter searchResultCounter = ViewBindings.findChildViewById(rootView, id);
      if (searchResultCounter == null) {
        break missingId;
      }

      id = AppResources.id.search_view;
      SummarySearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = AppResources.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = AppResources.id.summary_button;
      AppCompatImageView summaryButton = ViewBindings.findChildViewById(rootView, id);
      if (summaryButton == null) {
        break missingId;
      }

      // title is checked last, so if it and an earlier view are both missing, the message names
      // only the earlier one.
      id = AppResources.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The same rootView fills both the root and appBar slots, and every child is known to be
      // non-null here.
      return new OrToolbarBinding((AppBarLayout) rootView, appBarLayout, closeButton, guideline,
          guidelinePaddingEnd, guidelinePaddingStart, logoImage, readingProgress, searchButton,
          searchResultCounter, searchView, subtitle, summaryButton, title);
    }
    // getResourceName turns the failing id into its readable package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
