/*
 * Wraps the debug activity layout: it inflates it and holds typed references to its root
 * ConstraintLayout and its navigation fragment container. Both inflate overloads end in bind. bind
 * looks up the required child and throws a NullPointerException naming the resource if it is
 * absent.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.mlks.AppResources;

/**
 * The presentation of the debug activity
 */
public final class ActivityDebugBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    /**
     * Navigation host fragment container of the debug content
     */
    @NonNull
    public final FragmentContainerView navHostFragmentContentDebug;

    public ActivityDebugBinding(@NonNull ConstraintLayout rootView,
                                @NonNull FragmentContainerView navHostFragmentContentDebug) {
        this.root = rootView;
        this.navHostFragmentContentDebug = navHostFragmentContentDebug;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // The layout is inflated with the parent but without attaching, so the parent still
        // supplies the layout params. Attaching is then done by hand. If attachToParent is true
        // with a null parent, addView throws.
        View root = inflater.inflate(AppResources.layout.activity_debug, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDebugBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block lets each failed lookup jump straight to the error path carrying the
        // missing id.
        missingId:
        {
            FragmentContainerView navHostFragmentContentDebug = ViewBindings.findChildViewById(rootView,
                    AppResources.id.nav_host_fragment_content_debug);
            if (navHostFragmentContentDebug == null) {
                id = AppResources.id.nav_host_fragment_content_debug;
                break missingId;
            }

            // The cast requires the inflated root to be a ConstraintLayout; any other root type
            // throws ClassCastException.
            return new ActivityDebugBinding((ConstraintLayout) rootView, navHostFragmentContentDebug);
        }
        // Converts the numeric id into its resource name so the exception message says which view
        // is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
