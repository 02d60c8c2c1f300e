/*
 * Shows one issue's cover in an ImageView inside a linear layout and loads it with Glide. setIssue
 * picks the thumbnail, cover or large URL by size and skips the reload when the issue is the same.
 * recycle forgets the issue and clears the request, so a reused view does not show or receive a
 * stale image.
 */
package com.evdarix.mlks.core.ui.issue;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.evdarix.lib.mlkc.model.KCIssue;

/**
 * An issue's cover image, framed by a border. The size picks the image: 0 thumbnail, 1 cover,
 * 2 large cover.
 */
public final class KSCoverView extends LinearLayout {

    public final int size;
    public final ImageView imageView;
    @Nullable
    public KCIssue issue;

    public KSCoverView(@NonNull Context context, int size) {
        super(context);
        this.size = size;
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(imageView);
        // New views start with a 1 px light grey border.
        setBorder(1);
    }

    @NonNull
    public ImageView getImageView() {
        return imageView;
    }

    /** Border width in pixels around the image. */
    public void setBorder(int width) {
        imageView.setPadding(width, width, width, width);
        // The padding shows the background colour around the image; a width of 0 gives no padding
        // and a transparent background.
        imageView.setBackgroundColor(width > 0 ? Color.LTGRAY : Color.TRANSPARENT);
    }

    public void setIssue(@Nullable KCIssue issue) {
        setIssue(issue, false);
    }

    /**
     * With force, the image is loaded again even for the issue already shown.
     */
    public void setIssue(@Nullable KCIssue issue, boolean force) {
        // Issues are compared by mid, so binding the same issue again keeps the loaded image
        // without a new request.
        if (!force && issue != null && this.issue != null && issue.getMid().equals(this.issue.getMid())) {
            return;
        }
        this.issue = issue;
        if (issue == null) {
            Glide.with(getContext()).clear(imageView);
            return;
        }
        // Any size other than 0 or 1, such as 2 or 5, takes the large cover.
        String url = size == 0 ? KCIssue.coverThumbnail(issue) : size == 1 ? KCIssue.cover(issue) : KCIssue.coverLarge(issue);
        Glide.with(getContext()).load(url).into(imageView);
    }

    public void recycle() {
        issue = null;
        Glide.with(getContext().getApplicationContext()).clear(imageView);
    }
}
