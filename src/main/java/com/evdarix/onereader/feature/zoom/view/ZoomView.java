/*
 * Shows a drawable zoomed and panned by a ZoomAttacher it creates for itself, then paints
 * registered renderers over the image. The scale type is pinned to MATRIX because the attacher
 * places the image through setImageMatrix, and each new drawable refits the image. Most public
 * methods pass straight through to the attacher. The finishing flag is handed to every renderer as
 * its boundsOnly argument.
 */
package com.evdarix.onereader.feature.zoom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * An image view that zooms and pans (through its {@link ZoomAttacher}) and draws its renderers
 * over the image, lowest z-index first.
 */
public class ZoomView extends AppCompatImageView {

    /** Draws over a ZoomView, in the view's coordinates. */
    public interface ZoomRenderer {
        /**
         * boundsOnly is the view's finishing flag.
         */
        void draw(ZoomView zoomView, Canvas canvas, boolean boundsOnly);

        /**
         * Lower values draw first. Renderers with equal values keep the order they were added in,
         * because the sort is stable.
         */
        default int getZIndex() {
            return 0;
        }

        default void onDetach() {
        }
    }

    private final ZoomAttacher attacher;
    /**
     * Kept sorted by z-index after every add.
     */
    private final List<ZoomRenderer> renderers = new ArrayList<>();
    private boolean finishing;

    public ZoomView(Context context) {
        this(context, null, 0);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // MATRIX is required because the attacher positions the image through setImageMatrix.
        super.setScaleType(ScaleType.MATRIX);
        // The attacher is created after super. The superclass constructor may call
        // setImageDrawable while attacher is still null, hence the null check there.
        attacher = new ZoomAttacher(this);
    }

    public ZoomAttacher getAttacher() {
        return attacher;
    }

    /** The image is always fitted in the view; its zoom goes through the attacher. */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any requested type is replaced by MATRIX.
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Each new drawable is refitted and the previous zoom is dropped.
        if (attacher != null) attacher.update();
    }

    public List<ZoomRenderer> getRenderers() {
        // Returns a copy; changing it doesn't change the view's renderers.
        return new ArrayList<>(renderers);
    }

    public void addRenderer(ZoomRenderer renderer) {
        renderers.add(renderer);
        // Sorted again on each add, so renderers can be added in any order.
        Collections.sort(renderers, Comparator.comparingInt(ZoomRenderer::getZIndex));
        postInvalidate();
    }

    public void removeRenderer(ZoomRenderer renderer) {
        renderers.remove(renderer);
        postInvalidate();
    }

    /** While finishing, renderers only place what they already have and start no new work. */
    public void setFinishing(boolean finishing) {
        this.finishing = finishing;
    }

    /** Called when the view lets go of its pages; subclasses release what they hold. */
    public void onDetach() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first, under all renderers.
        super.onDraw(canvas);
        // Iterates over a copy, so a renderer may add or remove renderers while drawing.
        for (ZoomRenderer renderer : new ArrayList<>(renderers)) {
            renderer.draw(this, canvas, finishing);
        }
    }

    public float getScale() {
        return attacher.getScale();
    }

    public void setScale(float scale) {
        attacher.setScale(scale);
    }

    public float getMinimumScale() {
        return attacher.getMinimumScale();
    }

    public void setMinimumScale(float scale) {
        attacher.setMinimumScale(scale);
    }

    public float getMediumScale() {
        return attacher.getMediumScale();
    }

    public void setMediumScale(float scale) {
        attacher.setMediumScale(scale);
    }

    public float getMaximumScale() {
        return attacher.getMaximumScale();
    }

    public void setMaximumScale(float scale) {
        attacher.setMaximumScale(scale);
    }

    public int getImageWidth() {
        return attacher.getImageWidth();
    }

    public int getImageHeight() {
        return attacher.getImageHeight();
    }

    public RectF getDisplayRect() {
        return attacher.getDisplayRect();
    }

    public RectF getNormalizedDisplayRect() {
        return attacher.getNormalizedDisplayRect();
    }

    public void setZoomEnabled(boolean enabled) {
        attacher.setZoomEnabled(enabled);
    }

    /**
     * Same as setZoomEnabled.
     */
    public void setZoomable(boolean zoomable) {
        attacher.setZoomEnabled(zoomable);
    }

    public void setOnViewTapListener(ZoomAttacher.OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    public void setOnScaleChangeListener(ZoomAttacher.OnScaleChangeListener listener) {
        attacher.setOnScaleChangeListener(listener);
    }

    public void setOnViewDragListener(ZoomAttacher.OnViewDragListener listener) {
        attacher.setOnViewDragListener(listener);
    }
}
