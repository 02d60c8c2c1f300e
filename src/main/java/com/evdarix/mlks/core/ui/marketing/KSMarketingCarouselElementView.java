/*
 * Shows one carousel page: a tappable frame holding a center-cropped background image with a
 * fit-centered foreground image stacked on top. Whenever its measured size changes, loadImages
 * picks the large-screen or small-screen URL pair and starts two Glide bitmap requests. The view
 * is itself the listener for both requests and counts them down in pendingLoadCount; the
 * SwipeRefreshLayout's refreshing spinner stays on until both requests have either succeeded or
 * failed. A tap hands the stored action string to DeepLinkingUtils, and recycle clears both Glide
 * targets when the page is discarded.
 */
package com.evdarix.mlks.core.ui.marketing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.evdarix.mlks.core.KSRootActivity;
import com.evdarix.mlks.utils.DeepLinkingUtils;
import com.evdarix.mlks.utils.Utils;

@SuppressLint("ViewConstructor")
public final class KSMarketingCarouselElementView extends SwipeRefreshLayout implements View.OnClickListener, RequestListener<Bitmap> {


    public final ImageView backgroundView;
    public final ImageView foregroundView;

    public final KSRootActivity activity;

    public String largeScreenBackgroundUrl;
    public String smallScreenBackgroundUrl;
    public String largeScreenForegroundUrl;
    public String smallScreenForegroundUrl;

    public String action;

    public int lastMeasuredWidth = 0;
    public int lastMeasuredHeight = 0;

    public int pendingLoadCount;


    public KSMarketingCarouselElementView(@NonNull KSRootActivity activity) {

        super(activity);

        setEnabled(false); // Disable pull to refresh

        this.activity = activity;

        // Taps are caught on this single content child, not on the image views; both images are
        // added to it in order, so the foreground is drawn above the background.
        FrameLayout contentView = new FrameLayout(activity);
        contentView.setOnClickListener(this);
        addView(contentView);

        backgroundView = new ImageView(activity);
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        contentView.addView(backgroundView);

        foregroundView = new ImageView(activity);
        foregroundView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        contentView.addView(foregroundView);
    }

    @Override
    public void onClick(@NonNull View v) {
        // Whatever setAction last stored, possibly null when the slide had no action, goes to the
        // deep link parser unchanged.
        DeepLinkingUtils.parseDeeplink(activity, action);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Images are reloaded only when the size really changes, so repeated measure passes at the
        // same size do not restart requests; both fields start at 0, so the first nonzero
        // measurement triggers the first load, while a 0x0 measurement loads nothing.
        if (lastMeasuredWidth != getMeasuredWidth() || lastMeasuredHeight != getMeasuredHeight()) {

            lastMeasuredWidth = getMeasuredWidth();
            lastMeasuredHeight = getMeasuredHeight();

            loadImages();
        }
    }

    public final void loadImages() {

        Context context = getContext();

        int deviceOrientation = context.getResources().getConfiguration().orientation;

        // The condition reduces to "large screen and not portrait": a large screen in landscape
        // gets the large URL, while a large screen in portrait and any small screen get the small
        // URL.
        String backgroundUrl = (
                Utils.isLargeScreen(context) &&
                        (!Utils.isLargeScreen(context) || deviceOrientation != Configuration.ORIENTATION_PORTRAIT)) ?
                        largeScreenBackgroundUrl :
                        smallScreenBackgroundUrl;

        String foregroundUrl = (
                Utils.isLargeScreen(context) &&
                        (!Utils.isLargeScreen(context) || deviceOrientation != Configuration.ORIENTATION_PORTRAIT)) ?
                        largeScreenForegroundUrl :
                        smallScreenForegroundUrl;

        setRefreshing(true);
        // The counter is set before either request starts because Glide can call the listener
        // synchronously on a memory-cache hit; each callback, success or failure, then counts down
        // once toward zero.
        pendingLoadCount = 2;

        // dontAnimate shows each bitmap without a transition, and DiskCacheStrategy.ALL keeps both
        // the source data and the transformed result on disk for later loads.
        RequestOptions requestOptions = new RequestOptions()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(context).asBitmap().load(backgroundUrl)
                .apply(requestOptions)
                .listener(this)
                .into(backgroundView);

        Glide.with(context).asBitmap().load(foregroundUrl)
                .apply(requestOptions)
                .listener(this)
                .into(foregroundView);
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        // A failure counts as finished, so a broken URL does not leave the spinner running;
        // returning false lets Glide go on with its normal failure handling.
        onImageLoadFinished();
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        // Returning false lets Glide set the bitmap into the image view as usual after the count
        // is updated.
        onImageLoadFinished();
        return false;
    }

    public void postBackgroundTranslateX(float translate) {
        // Sets an absolute X on the background only, for the carousel's parallax effect; the
        // foreground view does not move.
        backgroundView.setX(translate);
    }

    public void recycle() {
        // Cancels any running requests and releases the images, so a destroyed page does not keep
        // bitmaps or callbacks alive.
        Glide.with(getContext()).clear(backgroundView);
        Glide.with(getContext()).clear(foregroundView);
    }

    public final void onImageLoadFinished() {
        pendingLoadCount--;
        if (pendingLoadCount == 0) {
            setRefreshing(false);
        }
    }

    // --
    // region Setters

    public void setAction(@Nullable String action) {
        this.action = action;
    }

    public void setLargeScreenBackgroundURL(@Nullable String largeScreenBackgroundUrl) {
        this.largeScreenBackgroundUrl = largeScreenBackgroundUrl;
    }

    public void setLargeScreenForegroundURL(@Nullable String largeScreenForegroundUrl) {
        this.largeScreenForegroundUrl = largeScreenForegroundUrl;
    }

    public void setSmallScreenBackgroundURL(@Nullable String smallScreenBackgroundUrl) {
        this.smallScreenBackgroundUrl = smallScreenBackgroundUrl;
    }

    public void setSmallScreenForegroundURL(@Nullable String smallScreenForegroundUrl) {
        this.smallScreenForegroundUrl = smallScreenForegroundUrl;
    }

    // endregion
}
