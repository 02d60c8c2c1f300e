/*
 * Binds the review section layout: a RelativeLayout root with three required children, a progress
 * bar, a CustomTabLayout and a ViewPager. bind looks them up in a fixed order, and the first one
 * that is missing stops the process and names itself in the exception.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.evdarix.mlks.AppResources;
import com.evdarix.mlks.module.kiosk.CustomTabLayout;

public final class ReviewSectionFragmentBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final CustomTabLayout tablayout;

  @NonNull
  public final ViewPager viewpager;

  /**
   * The public constructor stores the views as given. Only bind checks that they come from one
   * root.
   */
  public ReviewSectionFragmentBinding(@NonNull RelativeLayout root,
      @NonNull ProgressBar progressLoading, @NonNull CustomTabLayout tablayout,
      @NonNull ViewPager viewpager) {
    this.root = root;
    this.progressLoading = progressLoading;
    this.tablayout = tablayout;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ReviewSectionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReviewSectionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; a true attachToParent adds the root afterwards
    // and needs a non-null parent.
    View root = inflater.inflate(AppResources.layout.review_section_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReviewSectionFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching. When a break leaves the block, id holds the id of the
    // view that was not found.
    missingId: {
      id = AppResources.id.progressLoading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      // Example: if progressLoading is found but tablayout is not, the break runs with id set to
      // tablayout's id. viewpager is never searched, and the message names tablayout.
      id = AppResources.id.tablayout;
      CustomTabLayout tablayout = ViewBindings.findChildViewById(rootView, id);
      if (tablayout == null) {
        break missingId;
      }

      id = AppResources.id.viewpager;
      ViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      return new ReviewSectionFragmentBinding((RelativeLayout) rootView, progressLoading, tablayout,
          viewpager);
    }
    // Reached only through a break. getResourceName turns the numeric id into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
