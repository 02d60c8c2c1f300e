/*
 * Binds an article search result row: a download button, a cover image, a highlights LinearLayout,
 * five text views and two separators, all looked up under the inflated root. inflate builds the
 * row and hands its root to bind. bind resolves the ten children in field order and returns a
 * binding only when every one is present; otherwise it throws, naming the first missing id.
 * Callers then read the public fields directly and place getRoot's ConstraintLayout in their
 * container.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.mlks.AppResources;
import com.evdarix.mlks.module.kiosk.title.views.DownloadButtonView;

public final class SearchArticleItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The lookup result is assigned without an explicit cast, because findChildViewById is generic.
   * A view of another type under this id therefore fails at the assignment with
   * ClassCastException.
   */
  @NonNull
  public final DownloadButtonView buttonDownload;

  @NonNull
  public final ImageView imageCover;

  @NonNull
  public final LinearLayout linearHighlights;

  @NonNull
  public final TextView textArticlePage;

  @NonNull
  public final TextView textArticleTitle;

  @NonNull
  public final TextView textDate;

  @NonNull
  public final TextView textDownload;

  @NonNull
  public final TextView textTitle;

  /**
   * Both separators are typed plain View, so any view type under their ids is accepted.
   */
  @NonNull
  public final View viewSeparator;

  @NonNull
  public final View viewSeparatorEnd;

  public SearchArticleItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull DownloadButtonView buttonDownload, @NonNull ImageView imageCover,
      @NonNull LinearLayout linearHighlights, @NonNull TextView textArticlePage,
      @NonNull TextView textArticleTitle, @NonNull TextView textDate,
      @NonNull TextView textDownload, @NonNull TextView textTitle, @NonNull View viewSeparator,
      @NonNull View viewSeparatorEnd) {
    this.rootView = rootView;
    this.buttonDownload = buttonDownload;
    this.imageCover = imageCover;
    this.linearHighlights = linearHighlights;
    this.textArticlePage = textArticlePage;
    this.textArticleTitle = textArticleTitle;
    this.textDate = textDate;
    this.textDownload = textDownload;
    this.textTitle = textTitle;
    this.viewSeparator = viewSeparator;
    this.viewSeparatorEnd = viewSeparatorEnd;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchArticleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchArticleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag is false here so the inflater never attaches the row itself. Only attachToParent
    // decides that, and true requires a non-null parent.
    View root = inflater.inflate(AppResources.layout.search_article_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchArticleItemBinding bind(@NonNull View rootView) {
    int id;
    // Example: if buttonDownload through textArticleTitle are found but textDate is not, id ends
    // as AppResources.id.textDate. The break skips the constructor, and the exception message
    // names the textDate resource.
    missingId: {
      id = AppResources.id.buttonDownload;
      DownloadButtonView buttonDownload = ViewBindings.findChildViewById(rootView, id);
      if (buttonDownload == null) {
        break missingId;
      }

      id = AppResources.id.imageCover;
      ImageView imageCover = ViewBindings.findChildViewById(rootView, id);
      if (imageCover == null) {
        break missingId;
      }

      id = AppResources.id.linearHighlights;
      LinearLayout linearHighlights = ViewBindings.findChildViewById(rootView, id);
      if (linearHighlights == null) {
        break missingId;
      }

      id = AppResources.id.textArticlePage;
      TextView textArticlePage = ViewBindings.findChildViewById(rootView, id);
      if (textArticlePage == null) {
        break missingId;
      }

      id = AppResources.id.textArticleTitle;
      TextView textArticleTitle = ViewBindings.findChildViewById(rootView, id);
      if (textArticleTitle == null) {
        break missingId;
      }

      id = AppResources.id.textDate;
      TextView textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = AppResources.id.textDownload;
      TextView textDownload = ViewBindings.findChildViewById(rootView, id);
      if (textDownload == null) {
        break missingId;
      }

      id = AppResources.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = AppResources.id.viewSeparator;
      View viewSeparator = ViewBindings.findChildViewById(rootView, id);
      if (viewSeparator == null) {
        break missingId;
      }

      id = AppResources.id.viewSeparatorEnd;
      View viewSeparatorEnd = ViewBindings.findChildViewById(rootView, id);
      if (viewSeparatorEnd == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Five of them are TextView, so
      // swapping two would still compile and silently bind the wrong views.
      return new SearchArticleItemBinding((ConstraintLayout) rootView, buttonDownload, imageCover,
          linearHighlights, textArticlePage, textArticleTitle, textDate, textDownload, textTitle,
          viewSeparator, viewSeparatorEnd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
