/*
 * Binds a layout whose root is a ViewPager and exposes it as both root and pager. bind does no
 * child lookups, so only the root's type is enforced.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.evdarix.mlks.AppResources;

public final class ReviewArticlePagerFragmentBinding implements ViewBinding {
  @NonNull
  public final ViewPager root;

  @NonNull
  public final ViewPager pager;

  public ReviewArticlePagerFragmentBinding(@NonNull ViewPager root, @NonNull ViewPager pager) {
    this.root = root;
    this.pager = pager;
  }

  @Override
  @NonNull
  public ViewPager getRoot() {
    return root;
  }

  @NonNull
  public static ReviewArticlePagerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReviewArticlePagerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached with the parent's layout parameters; attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(AppResources.layout.review_article_pager_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReviewArticlePagerFragmentBinding bind(@NonNull View rootView) {
    // Null fails with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any non-null view that is not a ViewPager throws ClassCastException here.
    ViewPager pager = (ViewPager) rootView;

    return new ReviewArticlePagerFragmentBinding((ViewPager) rootView, pager);
  }
}
