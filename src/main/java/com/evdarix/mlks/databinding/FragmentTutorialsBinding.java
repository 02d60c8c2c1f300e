/*
 * Binds the tutorials layout to its tab strip, skip button and ViewPager2: inflate creates the
 * tree under an optional parent and bind fetches the three children by id, failing on the first
 * one absent. Pairing tabs with pages is left to the caller; nothing here links intoTabLayout and
 * viewPager.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.evdarix.mlks.AppResources;

public final class FragmentTutorialsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TabLayout intoTabLayout;

  @NonNull
  public final Button skipButton;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Plain assignment; only bind checks that each view exists.
   */
  public FragmentTutorialsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TabLayout intoTabLayout, @NonNull Button skipButton,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.intoTabLayout = intoTabLayout;
    this.skipButton = skipButton;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTutorialsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTutorialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the explicit addView below stays the single attach point.
    View root = inflater.inflate(AppResources.layout.fragment_tutorials, parent, false);
    // Requires a non-null parent when true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTutorialsBinding bind(@NonNull View rootView) {
    // Each lookup that fails breaks out with the id of the missing view.
    int id;
    // Lookups stop at the first miss; if view_pager is absent, intoTabLayout and skipButton were
    // found but the exception names view_pager.
    missingId: {
      id = AppResources.id.into_tab_layout;
      TabLayout intoTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (intoTabLayout == null) {
        break missingId;
      }

      id = AppResources.id.skipButton;
      Button skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = AppResources.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new FragmentTutorialsBinding((ConstraintLayout) rootView, intoTabLayout, skipButton,
          viewPager);
    }
    // Resolves the failing id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
