/*
 * Wraps a layout whose root is itself the ViewPager, so root and pager are the same object. bind
 * does no child lookup; it fails only on a null view or a root that is not a ViewPager.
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

/**
 * Pager containing a set of articles
 */
public final class FeedArticlePagerBinding implements ViewBinding {
    @NonNull
    public final ViewPager root;

    @NonNull
    public final ViewPager pager;

    public FeedArticlePagerBinding(@NonNull ViewPager rootView, @NonNull ViewPager pager) {
        this.root = rootView;
        this.pager = pager;
    }

    @Override
    @NonNull
    public ViewPager getRoot() {
        return root;
    }

    @NonNull
    public static FeedArticlePagerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FeedArticlePagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates without attaching so the parent still supplies layout params, then attaches on
        // request.
        View root = inflater.inflate(AppResources.layout.feed_article_pager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FeedArticlePagerBinding bind(@NonNull View rootView) {
        // Explicit check because @NonNull is not enforced at runtime.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The pager is the root itself, so both fields get the same object.
        ViewPager pager = (ViewPager) rootView;

        return new FeedArticlePagerBinding((ViewPager) rootView, pager);
    }
}
