/*
 * Holds typed references to the views of the simple article feed item layout, so callers can reach
 * them without repeated lookups. Callers either inflate the layout, which builds the view tree and
 * hands it to bind, or pass an existing tree straight to bind. bind resolves each required child
 * by ID in a fixed order. It builds the immutable holder only when every child is found; otherwise
 * it throws, naming the first missing ID.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.mlks.AppResources;

/**
 * The type Feed item article simple binding.
 */
public final class FeedItemArticleSimpleBinding implements ViewBinding {
    /**
     * The Root.
     */
    @NonNull
    public final LinearLayout root;

    /**
     * The Banner.
     */
    @NonNull
    public final FrameLayout banner;

    /**
     * The Bottom container.
     */
    @NonNull
    public final ConstraintLayout bottomContainer;

    /**
     * The Date.
     */
    @NonNull
    public final TextView date;

    /**
     * The Description 2.
     */
    @NonNull
    public final TextView description2;

    /**
     * The Picture.
     */
    @NonNull
    public final ImageView picture;

    /**
     * The Surtitle.
     */
    @NonNull
    public final TextView surtitle;

    /**
     * The Title.
     */
    @NonNull
    public final TextView title;

    /**
     * The Video play.
     */
    @NonNull
    public final AppCompatImageView videoPlay;

    /**
     * Only stores the given views and checks nothing, so the arguments must already belong to one
     * inflated tree with rootView at its top, as bind provides.
     */
    public FeedItemArticleSimpleBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout banner, @NonNull ConstraintLayout bottomContainer, @NonNull TextView date, @NonNull TextView description2, @NonNull ImageView picture, @NonNull TextView surtitle, @NonNull TextView title, @NonNull AppCompatImageView videoPlay) {
        this.root = rootView;
        this.banner = banner;
        this.bottomContainer = bottomContainer;
        this.date = date;
        this.description2 = description2;
        this.picture = picture;
        this.surtitle = surtitle;
        this.title = title;
        this.videoPlay = videoPlay;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Shortcut that inflates with no parent, so the root gets no layout parameters from a
     * container and stays detached.
     */
    @NonNull
    public static FeedItemArticleSimpleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent goes to the inflater with attach set to false, so the root receives layout
     * parameters generated for that parent while staying detached. The root is then added
     * explicitly only when attachToParent is true, and that case needs a non-null parent.
     */
    @NonNull
    public static FeedItemArticleSimpleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(AppResources.layout.feed_item_article_simple, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup first stores its ID in id, so when a view is absent the break leaves that ID
     * behind for the error message. For example, if banner and bottomContainer resolve but date
     * does not, the exception names the date resource.
     */
    @NonNull
    public static FeedItemArticleSimpleBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = AppResources.id.banner;
            FrameLayout banner = ViewBindings.findChildViewById(rootView, id);
            if (banner == null) {
                break missingId;
            }

            id = AppResources.id.bottomContainer;
            ConstraintLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
            if (bottomContainer == null) {
                break missingId;
            }

            id = AppResources.id.date;
            TextView date = ViewBindings.findChildViewById(rootView, id);
            if (date == null) {
                break missingId;
            }

            id = AppResources.id.description2;
            TextView description2 = ViewBindings.findChildViewById(rootView, id);
            if (description2 == null) {
                break missingId;
            }

            id = AppResources.id.picture;
            ImageView picture = ViewBindings.findChildViewById(rootView, id);
            if (picture == null) {
                break missingId;
            }

            id = AppResources.id.surtitle;
            TextView surtitle = ViewBindings.findChildViewById(rootView, id);
            if (surtitle == null) {
                break missingId;
            }

            id = AppResources.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = AppResources.id.video_play;
            AppCompatImageView videoPlay = ViewBindings.findChildViewById(rootView, id);
            if (videoPlay == null) {
                break missingId;
            }

            // The root is cast only after every child is found, so a root of another type fails
            // here with a ClassCastException rather than with the missing-view error.
            return new FeedItemArticleSimpleBinding((LinearLayout) rootView, banner, bottomContainer, date, description2, picture, surtitle, title, videoPlay);
        }
        // getResourceName turns the numeric ID into its package:type/entry name, which makes the
        // message readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
