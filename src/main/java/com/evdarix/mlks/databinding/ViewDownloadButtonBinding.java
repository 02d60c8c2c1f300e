/*
 * Binds the download button layout, which holds a background view, a download image, a pause image
 * and a progress bar. Unlike bindings with their own root, inflate merges the layout's children
 * straight into the given parent. It then binds that parent, so getRoot returns the caller's own
 * ViewGroup. bind resolves the four children in a fixed order and fails on the first one that is
 * missing.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.mlks.AppResources;

public final class ViewDownloadButtonBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView imageDownload;

  @NonNull
  public final ImageView imagePause;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final View viewBackground;

  public ViewDownloadButtonBinding(@NonNull View rootView, @NonNull ImageView imageDownload,
      @NonNull ImageView imagePause, @NonNull ProgressBar progressBar,
      @NonNull View viewBackground) {
    this.rootView = rootView;
    this.imageDownload = imageDownload;
    this.imagePause = imagePause;
    this.progressBar = progressBar;
    this.viewBackground = viewBackground;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDownloadButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is required because the inflated children have no root of their own to live in.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root attaches the inflated views to parent
    // immediately.
    inflater.inflate(AppResources.layout.view_download_button, parent);
    // The parent, not a newly inflated view, becomes rootView, so all lookups search the parent's
    // subtree.
    return bind(parent);
  }

  @NonNull
  public static ViewDownloadButtonBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order: imageDownload, imagePause, progressBar, viewBackground. If imagePause
    // is absent, id holds imagePause's ID when the break happens, and later views are never
    // searched.
    missingId: {
      id = AppResources.id.imageDownload;
      ImageView imageDownload = ViewBindings.findChildViewById(rootView, id);
      if (imageDownload == null) {
        break missingId;
      }

      id = AppResources.id.imagePause;
      ImageView imagePause = ViewBindings.findChildViewById(rootView, id);
      if (imagePause == null) {
        break missingId;
      }

      id = AppResources.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = AppResources.id.viewBackground;
      View viewBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewBackground == null) {
        break missingId;
      }

      return new ViewDownloadButtonBinding((View) rootView, imageDownload, imagePause, progressBar,
          viewBackground);
    }
    // Builds the message from the first missing ID and throws, so no partly filled binding is ever
    // returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
