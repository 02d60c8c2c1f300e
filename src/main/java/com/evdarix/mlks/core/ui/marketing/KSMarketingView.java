/*
 * Shows a marketing image on a black background, choosing the portrait URL in portrait and the
 * landscape URL in any other orientation. The image is loaded through GlideUtils each time the
 * measured size changes. When the layout height is wrap_content and an image is already set,
 * onMeasure derives the height from the width and the image's aspect ratio, capped at two thirds
 * of the root view's measured height.
 */
package com.evdarix.mlks.core.ui.marketing;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.evdarix.lib.mlkc.utilities.logger.Log;
import com.evdarix.mlks.utils.GlideUtils;

public final class KSMarketingView extends ImageView {


    public static final String TAG = "KSMarketingView";


    public String portraitImageUrl;
    public String landscapeImageUrl;

    public int lastMeasuredWidth  = 0;
    public int lastMeasuredHeight = 0;


    public KSMarketingView(@NonNull Context context) {
        super(context);

        setBackgroundColor(Color.BLACK);
    }

    public final void loadImageForOrientation() {

        String imageUrl = null;

        int deviceOrientation = getContext().getResources().getConfiguration().orientation;

        // Any orientation other than portrait, including an undefined one, uses the landscape URL.
        if (deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
            imageUrl = portraitImageUrl;

        } else {
            imageUrl = landscapeImageUrl;
        }
        // With no URL for the current orientation no request is made and the current drawable
        // stays.
        if (imageUrl != null) {
            GlideUtils.load(getContext(), imageUrl, this);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Drawable drawable = getDrawable();

        // Until a drawable is present, or with any height other than wrap_content, the normal
        // ImageView measurement is used.
        if (drawable != null && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {

            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight();

            float aspectRatio = (float) drawableWidth / (float) drawableHeight;

            int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            // e.g. a 1600x900 image at width 1080 gives a height of 608; with a root 1920 tall the
            // limit is 1280, so 608 is used.
            int marketingViewHeight = Math.round(((float) measuredWidth) / aspectRatio);

            int rootViewH = getRootView().getMeasuredHeight();
            // If the root view has not been measured yet, its height is 0 and the view is given an
            // exact height of 0.
            if (rootViewH <= 0 || (rootViewH * 2.f / 3.f) <= marketingViewHeight) {
                Log.i(TAG, "Maximum marketingViewHeight reached. Limit it to 2/3 of his rootView");
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(rootViewH * 2.f / 3.f), MeasureSpec.EXACTLY);

            } else {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(marketingViewHeight, MeasureSpec.EXACTLY);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Rotation changes the measured size, so this also reloads the image for the new
        // orientation, while repeated passes at the same size start no new request.
        if (lastMeasuredWidth != getMeasuredWidth() || lastMeasuredHeight != getMeasuredHeight()) {

            lastMeasuredWidth = getMeasuredWidth();
            lastMeasuredHeight = getMeasuredHeight();

            loadImageForOrientation();
        }
    }

    // --
    // region Setters


    public void setLandscapeImageURL(@NonNull String landscapeImageUrl) {
        this.landscapeImageUrl = landscapeImageUrl;
    }

    public void setPortraitImageURL(@NonNull String portraitImageUrl) {
        this.portraitImageUrl = portraitImageUrl;
    }

    // endregion
}
