/*
 * Wraps the double-article feed item layout: a ConstraintLayout holding a banner container, date,
 * two texts, a guideline, a picture and a video play icon. inflate inflates without attaching,
 * optionally adds the view to the parent, then calls bind. bind resolves the eight children in
 * field order and stops at the first missing one, naming it in a NullPointerException. Every field
 * is therefore non-null once a binding exists.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.mlks.AppResources;

/**
 * An article block of the feed
 */
public final class FeedItemArticleDoubleBinding implements ViewBinding {
    /**
     * Root of the item view, returned by getRoot.
     */
    @NonNull
    public final ConstraintLayout root;

    /**
     * Container for the article banner
     */
    @NonNull
    public final FrameLayout banner;

    @NonNull
    public final TextView date;

    @NonNull
    public final TextView description2;

    /**
     * Layout guideline used as a positioning reference inside the ConstraintLayout.
     */
    @NonNull
    public final Guideline guide;

    @NonNull
    public final ImageView picture;

    @NonNull
    public final TextView surtitle;

    @NonNull
    public final TextView title;

    /**
     * A play icon if the article media is a video
     */
    @NonNull
    public final AppCompatImageView videoPlay;

    /**
     * Takes already-resolved views; bind is the path that checks they exist.
     */
    public FeedItemArticleDoubleBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout banner,
            @NonNull TextView date, @NonNull TextView description2, @NonNull Guideline guide,
            @NonNull ImageView picture, @NonNull TextView surtitle, @NonNull TextView title,
            @NonNull AppCompatImageView videoPlay) {
        this.root = rootView;
        this.banner = banner;
        this.date = date;
        this.description2 = description2;
        this.guide = guide;
        this.picture = picture;
        this.surtitle = surtitle;
        this.title = title;
        this.videoPlay = videoPlay;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static FeedItemArticleDoubleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FeedItemArticleDoubleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is used only to compute layout params; attaching is done by hand below. A
        // null parent with attachToParent true throws at addView.
        View root = inflater.inflate(AppResources.layout.feed_item_article_double, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FeedItemArticleDoubleBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup stores its id and breaks out of this block to the exception below.
        missingId:
        {
            // Checks run banner, date, description2, guide, picture, surtitle, title, video_play.
            // With several views missing, only the first in that order is reported.
            FrameLayout banner = ViewBindings.findChildViewById(rootView, AppResources.id.banner);
            if (banner == null) {
                id = AppResources.id.banner;
                break missingId;
            }

            TextView date = ViewBindings.findChildViewById(rootView, AppResources.id.date);
            if (date == null) {
                id = AppResources.id.date;
                break missingId;
            }

            TextView description2 = ViewBindings.findChildViewById(rootView, AppResources.id.description2);
            if (description2 == null) {
                id = AppResources.id.description2;
                break missingId;
            }

            Guideline guide = ViewBindings.findChildViewById(rootView, AppResources.id.guide);
            if (guide == null) {
                id = AppResources.id.guide;
                break missingId;
            }

            ImageView picture = ViewBindings.findChildViewById(rootView, AppResources.id.picture);
            if (picture == null) {
                id = AppResources.id.picture;
                break missingId;
            }

            TextView surtitle = ViewBindings.findChildViewById(rootView, AppResources.id.surtitle);
            if (surtitle == null) {
                id = AppResources.id.surtitle;
                break missingId;
            }

            TextView title = ViewBindings.findChildViewById(rootView, AppResources.id.title);
            if (title == null) {
                id = AppResources.id.title;
                break missingId;
            }

            // Typed as AppCompatImageView, so the view with this id must be that type or a
            // subclass.
            AppCompatImageView videoPlay = ViewBindings.findChildViewById(rootView, AppResources.id.video_play);
            if (videoPlay == null) {
                id = AppResources.id.video_play;
                break missingId;
            }

            // The root must be a ConstraintLayout or this cast throws ClassCastException.
            return new FeedItemArticleDoubleBinding((ConstraintLayout) rootView, banner, date, description2, guide,
                    picture, surtitle, title, videoPlay);
        }
        // The numeric id is turned into its resource name so the message identifies the absent
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
