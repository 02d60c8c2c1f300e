/*
 * Shows a loading screen: an indeterminate spinner tinted with the app's main tint color, covered
 * by a half-transparent layer in the theme's main background color. The constructor builds both
 * child views from the activity's configuration. The spinner gets wrap-content params and is
 * centered by hand in onMeasure, using its natural size. The overlay's alpha can be changed later
 * through setOverlayAlpha.
 */
package com.evdarix.mlks.core.ui.loading;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.evdarix.mlks.config.KSConfiguration;
import com.evdarix.mlks.core.KSRootActivity;

@SuppressLint("ViewConstructor")
public final class KSLoadingView extends FrameLayout {


    @NonNull
    public final ProgressBar indicator;

    @NonNull
    public final FrameLayout overlay;


    public KSLoadingView(@NonNull KSRootActivity rootActivity) {

        super(rootActivity);

        KSConfiguration configuration = rootActivity.getAppConfiguration();
        Context context = rootActivity.getApplicationContext();

        indicator = new ProgressBar(rootActivity);
        indicator.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        indicator.setIndeterminate(true);

        // The spinner's drawable comes from its constant state and is mutated, so the color filter
        // changes only this spinner and not other drawables built from the same state; without a
        // constant state the spinner keeps its untinted default.
        Drawable.ConstantState drawableConstantState = indicator.getIndeterminateDrawable().getConstantState();
        if (drawableConstantState != null) {
            Drawable indeterminateDrawable = drawableConstantState.newDrawable().mutate();
            indeterminateDrawable.setColorFilter(configuration.themeMainTintColor(context), PorterDuff.Mode.SRC_IN);
            indicator.setIndeterminateDrawable(indeterminateDrawable);
        }
        addView(indicator);

        // Added after the indicator and with FrameLayout's default match-parent params, so it
        // covers the whole view and is drawn over the spinner, which shows through at the 0.5
        // alpha.
        overlay = new FrameLayout(rootActivity);
        overlay.setAlpha(.5f);
        overlay.setBackgroundColor(configuration.themeMainBackgroundColor());
        addView(overlay);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Unconstrained specs give the spinner its natural size, used for centering; e.g. in a
        // 1080x1920 view a 144px spinner is placed at x 468, y 888, with integer division dropping
        // any odd pixel.
        indicator.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

        indicator.setX((width - indicator.getMeasuredWidth()) / 2);
        indicator.setY((height - indicator.getMeasuredHeight()) / 2);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    // --
    // region OverlayView
    // --


    public void setOverlayAlpha(float overlayAlpha) {
        // Replaces the 0.5 set in the constructor and affects only the overlay, not the spinner
        // under it.
        overlay.setAlpha(overlayAlpha);
    }

    // endregion
}
