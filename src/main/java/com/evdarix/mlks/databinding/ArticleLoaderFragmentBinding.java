/*
 * Wraps the article loader fragment layout: a ConstraintLayout root with an error button, an error
 * text and a progress bar. inflate inflates without attaching, optionally adds the view to the
 * parent, then calls bind. bind resolves the three children in order and throws a
 * NullPointerException naming the first absent id.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.mlks.AppResources;

/**
 * The presentation of the article loader fragment
 */
public final class ArticleLoaderFragmentBinding implements ViewBinding {
    /**
     * Root of the layout, returned by getRoot for the fragment's view.
     */
    @NonNull
    public final ConstraintLayout root;

    /**
     * Button displayed for error messages
     */
    @NonNull
    public final Button articleLoadingErrorMessageButton;

    /**
     * A TextView to display the message in case of error with an article
     */
    @NonNull
    public final TextView articleLoadingErrorMessageTextView;

    /**
     * Progress bar shown while an article is loading.
     */
    @NonNull
    public final ProgressBar articleLoadingProgressBar;

    public ArticleLoaderFragmentBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button articleLoadingErrorMessageButton,
            @NonNull TextView articleLoadingErrorMessageTextView,
            @NonNull ProgressBar articleLoadingProgressBar) {
        this.root = rootView;
        this.articleLoadingErrorMessageButton = articleLoadingErrorMessageButton;
        this.articleLoadingErrorMessageTextView = articleLoadingErrorMessageTextView;
        this.articleLoadingProgressBar = articleLoadingProgressBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ArticleLoaderFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ArticleLoaderFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater gets the parent only to compute layout params; attaching happens in the
        // next step, when requested.
        View root = inflater.inflate(AppResources.layout.article_loader_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ArticleLoaderFragmentBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block carries the id of a missing child out to the exception below.
        missingId:
        {
            // Children are checked button, text view, then progress bar, so with several missing
            // only the first in that order is named.
            Button articleLoadingErrorMessageButton = ViewBindings.findChildViewById(rootView,
                    AppResources.id.article_loading_error_message_button);
            if (articleLoadingErrorMessageButton == null) {
                id = AppResources.id.article_loading_error_message_button;
                break missingId;
            }

            TextView articleLoadingErrorMessageTextView = ViewBindings.findChildViewById(rootView,
                    AppResources.id.article_loading_error_message_text_view);
            if (articleLoadingErrorMessageTextView == null) {
                id = AppResources.id.article_loading_error_message_text_view;
                break missingId;
            }

            ProgressBar articleLoadingProgressBar = ViewBindings.findChildViewById(rootView,
                    AppResources.id.article_loading_progress_bar);
            if (articleLoadingProgressBar == null) {
                id = AppResources.id.article_loading_progress_bar;
                break missingId;
            }

            // The root must be a ConstraintLayout or the cast throws ClassCastException.
            return new ArticleLoaderFragmentBinding((ConstraintLayout) rootView, articleLoadingErrorMessageButton,
                    articleLoadingErrorMessageTextView, articleLoadingProgressBar);
        }
        // The id becomes a resource name so the message identifies the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
