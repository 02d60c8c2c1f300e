/*
 * Two small view helpers: the tint of an indeterminate progress bar and visibility changes.
 */
package com.evdarix.mlks.utils;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * View helpers of the kiosk UI.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static void setIndterminateProgressColor(@NonNull ProgressBar progressBar, @ColorInt int color) {
        if (progressBar.getIndeterminateDrawable() != null) {
            // mutate() keeps the filter on this bar's drawable rather than on state shared with
            // other drawables. SRC_IN paints the given color over the drawable's shape.
            progressBar.getIndeterminateDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Sets the visibility only when it changes.
     */
    public static void switchVisibility(@NonNull View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
