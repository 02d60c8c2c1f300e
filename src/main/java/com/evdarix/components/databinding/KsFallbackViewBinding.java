/*
 * View binding for the ks_fallback_view layout. It holds the root and six required child views as
 * final fields. bind looks up each child by id in a fixed order and fails on the first one it
 * cannot find. inflate adds the layout's views to the given parent and then binds the parent
 * itself as the root.
 */
package com.evdarix.components.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.components.AppResources;

public final class KsFallbackViewBinding implements ViewBinding {
  public final View rootView;

  @NonNull
  public final Button fallbackViewCancelButton;

  @NonNull
  public final TextView fallbackViewDescription;

  @NonNull
  public final ImageView fallbackViewImage;

  @NonNull
  public final Group fallbackViewMessageGroup;

  @NonNull
  public final ProgressBar fallbackViewProgressBar;

  @NonNull
  public final TextView fallbackViewTitle;

  /**
   * Stores the views exactly as given without checking them; bind is the path that guarantees none
   * are null.
   */
  public KsFallbackViewBinding(View rootView, Button fallbackViewCancelButton,
      TextView fallbackViewDescription, ImageView fallbackViewImage,
      Group fallbackViewMessageGroup, ProgressBar fallbackViewProgressBar,
      TextView fallbackViewTitle) {
    this.rootView = rootView;
    this.fallbackViewCancelButton = fallbackViewCancelButton;
    this.fallbackViewDescription = fallbackViewDescription;
    this.fallbackViewImage = fallbackViewImage;
    this.fallbackViewMessageGroup = fallbackViewMessageGroup;
    this.fallbackViewProgressBar = fallbackViewProgressBar;
    this.fallbackViewTitle = fallbackViewTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static KsFallbackViewBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id just tried.
    // Full success returns from inside the block, so the code after it runs only on failure.
    missingId: {
      id = AppResources.id.fallback_view_cancel_button;
      Button fallbackViewCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (fallbackViewCancelButton == null) {
        break missingId;
      }

      id = AppResources.id.fallback_view_description;
      TextView fallbackViewDescription = ViewBindings.findChildViewById(rootView, id);
      if (fallbackViewDescription == null) {
        break missingId;
      }

      id = AppResources.id.fallback_view_image;
      ImageView fallbackViewImage = ViewBindings.findChildViewById(rootView, id);
      if (fallbackViewImage == null) {
        break missingId;
      }

      id = AppResources.id.fallback_view_message_group;
      Group fallbackViewMessageGroup = ViewBindings.findChildViewById(rootView, id);
      if (fallbackViewMessageGroup == null) {
        break missingId;
      }

      id = AppResources.id.fallback_view_progress_bar;
      ProgressBar fallbackViewProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (fallbackViewProgressBar == null) {
        break missingId;
      }

      id = AppResources.id.fallback_view_title;
      TextView fallbackViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (fallbackViewTitle == null) {
        break missingId;
      }

      // Reached only when all six lookups found a view.
      return new KsFallbackViewBinding(rootView, fallbackViewCancelButton, fallbackViewDescription,
          fallbackViewImage, fallbackViewMessageGroup, fallbackViewProgressBar, fallbackViewTitle);
    }
    String missingId = "Missing required view with ID: ";
    // Example: if the image lookup fails, id equals AppResources.id.fallback_view_image, and the
    // message is the prefix followed by that id's resource name.
    throw new NullPointerException(missingId.concat(rootView.getResources().getResourceName(id)));
  }

  @NonNull
  public static KsFallbackViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at run time, so a null parent is rejected here with
    // the parameter name.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a parent and no attach flag, the inflated views are added to the parent as children.
    // The parent itself therefore serves as this binding's root.
    inflater.inflate(AppResources.layout.ks_fallback_view, parent);
    // Binding the parent means getRoot returns the caller's ViewGroup, not a new view.
    return bind(parent);
  }
}
