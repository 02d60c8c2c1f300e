/*
 * Holds typed references to a web view screen's parts: the web view, a progress bar, and an error
 * layout with its text and icon. An instance comes either from inflate, which builds the tree and
 * passes it to bind, or from bind called directly on an existing tree. bind resolves the five
 * children by ID in declaration order and creates the holder only if all are present. Otherwise it
 * throws with the name of the first missing ID.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.mlks.AppResources;

/**
 * The type Fragment base web view binding.
 */
public final class FragmentBaseWebViewBinding implements ViewBinding {
    /**
     * The Root.
     */
    @NonNull
    public final ConstraintLayout root;

    /**
     * The Custom web view.
     */
    @NonNull
    public final WebView customWebView;

    /**
     * The Error layout.
     */
    @NonNull
    public final LinearLayout errorLayout;

    /**
     * The Oups text view.
     */
    @NonNull
    public final TextView oupsTextView;

    /**
     * The Progress bar.
     */
    @NonNull
    public final ProgressBar progressBar;

    /**
     * The Smiley icon.
     */
    @NonNull
    public final AppCompatImageView smileyIcon;

    /**
     * Assigns the views without checks; instances from bind have all six references drawn from the
     * same tree.
     */
    public FragmentBaseWebViewBinding(@NonNull ConstraintLayout rootView, @NonNull WebView customWebView, @NonNull LinearLayout errorLayout, @NonNull TextView oupsTextView, @NonNull ProgressBar progressBar, @NonNull AppCompatImageView smileyIcon) {
        this.root = rootView;
        this.customWebView = customWebView;
        this.errorLayout = errorLayout;
        this.oupsTextView = oupsTextView;
        this.progressBar = progressBar;
        this.smileyIcon = smileyIcon;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentBaseWebViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is inflated detached but with the parent's layout parameters, then added to the
     * parent only when attachToParent is true. That case requires a non-null parent.
     */
    @NonNull
    public static FragmentBaseWebViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(AppResources.layout.fragment_base_web_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The labelled block acts as a single exit for every failed lookup. Each break skips the
     * remaining lookups and the constructor call, landing on the error code with id still set to
     * the view that was not found. For example, a layout lacking only smileyIcon passes the first
     * four lookups and fails on the last.
     */
    @NonNull
    public static FragmentBaseWebViewBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = AppResources.id.customWebView;
            WebView customWebView = ViewBindings.findChildViewById(rootView, id);
            if (customWebView == null) {
                break missingId;
            }

            id = AppResources.id.errorLayout;
            LinearLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
            if (errorLayout == null) {
                break missingId;
            }

            id = AppResources.id.oupsTextView;
            TextView oupsTextView = ViewBindings.findChildViewById(rootView, id);
            if (oupsTextView == null) {
                break missingId;
            }

            id = AppResources.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = AppResources.id.smileyIcon;
            AppCompatImageView smileyIcon = ViewBindings.findChildViewById(rootView, id);
            if (smileyIcon == null) {
                break missingId;
            }

            // A root that is not a ConstraintLayout passes every lookup and fails only at this
            // cast.
            return new FragmentBaseWebViewBinding((ConstraintLayout) rootView, customWebView, errorLayout, oupsTextView, progressBar, smileyIcon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
