/*
 * Binds the feed pager fragment layout, exposing its loading spinner, custom tab layout and view
 * pager as typed fields. inflate creates the view tree and passes it to bind. bind finds the three
 * children by ID, in that order, and only then builds the holder, so an instance returned by bind
 * has every field set.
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

/**
 * The type Feed pager fragment binding.
 */
public final class FeedPagerFragmentBinding implements ViewBinding {
    /**
     * The Root.
     */
    @NonNull
    public final RelativeLayout root;

    /**
     * The Progress loading.
     */
    @NonNull
    public final ProgressBar progressLoading;

    /**
     * The Tablayout.
     */
    @NonNull
    public final CustomTabLayout tablayout;

    /**
     * The Viewpager.
     */
    @NonNull
    public final ViewPager viewpager;

    public FeedPagerFragmentBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar progressLoading, @NonNull CustomTabLayout tablayout, @NonNull ViewPager viewpager) {
        this.root = rootView;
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
    public static FeedPagerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating against the parent without attaching lets the root take layout parameters that
     * suit that parent. The root is added only when asked, and attaching with a null parent fails.
     */
    @NonNull
    public static FeedPagerFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(AppResources.layout.feed_pager_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id is overwritten before each lookup, so it holds the ID of the view being checked, and a
     * break carries that ID down to the error. If progressLoading and tablayout exist but
     * viewpager does not, the message names the viewpager resource.
     */
    @NonNull
    public static FeedPagerFragmentBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = AppResources.id.progressLoading;
            ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
            if (progressLoading == null) {
                break missingId;
            }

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

            return new FeedPagerFragmentBinding((RelativeLayout) rootView, progressLoading, tablayout, viewpager);
        }
        // The exception is a NullPointerException carrying the resource's full name, as produced
        // by getResourceName.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
