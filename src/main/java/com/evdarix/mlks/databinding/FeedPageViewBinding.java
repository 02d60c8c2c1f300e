/*
 * Gives typed access to the feed page layout, whose one required child is the custom recycler
 * view. inflate builds the tree and hands it to bind, which looks the child up by ID and throws,
 * naming that ID, if it is absent.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.mlks.AppResources;
import com.evdarix.mlks.module.feed.CustomRecyclerView;

/**
 * The type Feed page view binding.
 */
public final class FeedPageViewBinding implements ViewBinding {
    /**
     * The Root.
     */
    @NonNull
    public final ConstraintLayout root;

    /**
     * The Recycler view.
     */
    @NonNull
    public final CustomRecyclerView recyclerView;

    public FeedPageViewBinding(@NonNull ConstraintLayout rootView, @NonNull CustomRecyclerView recyclerView) {
        this.root = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static FeedPageViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true needs a non-null parent. The inflater is told not to attach so the root
     * can take layout parameters suited to the parent, and the add happens here instead.
     */
    @NonNull
    public static FeedPageViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(AppResources.layout.feed_page_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * With a single required child, any failure this method reports names the recyclerView ID. The
     * root is cast to ConstraintLayout only after that lookup succeeds.
     */
    @NonNull
    public static FeedPageViewBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = AppResources.id.recyclerView;
            CustomRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            return new FeedPageViewBinding((ConstraintLayout) rootView, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
