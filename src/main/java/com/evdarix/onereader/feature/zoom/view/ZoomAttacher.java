/*
 * Turns touch gestures on a ZoomView into its image matrix. update fits the drawable into the view
 * as baseMatrix and clears the user's zoom. Pinch, drag and double tap then change suppMatrix.
 * After each change, apply centres an image smaller than the view or pulls a larger one back to
 * the view's edges, then sets base followed by supp as the view's image matrix. getScale reads
 * suppMatrix's X scale, so 1 means the fitted size. Tap, scale and drag listeners are told after
 * each step.
 */
package com.evdarix.onereader.feature.zoom.view;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;

/**
 * The zoom and pan of a {@link ZoomView}: the image is fitted in the view (base matrix), the user's
 * pinch, drag and double tap move it over that (display matrix). Content coordinates are the view's
 * coordinates of the fitted image; offsetX/Y give where the fitted image starts in the view and
 * marginX/Y how much its size differs from the view's.
 */
public class ZoomAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    public interface OnScaleChangeListener {
        void onScaleChange(float scaleFactor, float focusX, float focusY);
    }

    public interface OnViewDragListener {
        void onDrag(float dx, float dy);
    }

    private final ZoomView view;
    /**
     * The fit of the drawable into the view, set in update.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * The user's zoom and pan, applied after baseMatrix.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Reused by every getDrawMatrix call, so a returned matrix changes with the next call.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch array for reading suppMatrix's values.
     */
    private final float[] values = new float[9];

    /**
     * Scale limits relative to the fitted size. A double tap cycles through them.
     */
    private float minimumScale = 1f;
    private float mediumScale = 1.75f;
    private float maximumScale = 3f;
    private boolean zoomEnabled = true;

    private float offsetX;
    private float offsetY;
    private float marginX;
    private float marginY;
    /**
     * Fitted size over intrinsic size, used by getImageWidth and getImageHeight.
     */
    private float baseScale = 1f;

    private OnViewTapListener viewTapListener;
    private OnScaleChangeListener scaleChangeListener;
    private OnViewDragListener viewDragListener;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomAttacher(ZoomView view) {
        this.view = view;
        view.setOnTouchListener(this);
        view.addOnLayoutChangeListener(this);
        scaleDetector = new ScaleGestureDetector(view.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        // A non-finite factor is ignored so it can't corrupt the matrix.
                        if (Float.isNaN(factor) || Float.isInfinite(factor)) return false;
                        float scale = getScale();
                        // Zooming in stops at maximumScale and zooming out once the scale reaches
                        // three quarters of minimumScale; the opposite direction stays open. With
                        // minimumScale 1, a pinch goes down to about 0.75, and onTouch snaps it
                        // back to 1 when the fingers lift.
                        if ((scale < maximumScale || factor < 1f) && (scale > minimumScale * 0.75f || factor > 1f)) {
                            // Scaling about the focus keeps the point between the fingers in
                            // place.
                            suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                            apply();
                            if (scaleChangeListener != null) {
                                scaleChangeListener.onScaleChange(factor, detector.getFocusX(), detector.getFocusY());
                            }
                        }
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // No panning while a pinch runs, so the two gestures don't fight.
                if (scaleDetector.isInProgress()) return false;
                // distanceX and distanceY are the previous position minus the current one, hence
                // the negation.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                apply();
                if (viewDragListener != null) viewDragListener.onDrag(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fired only after the double-tap timeout, so a double tap is not also reported as
                // a tap.
                if (viewTapListener != null) viewTapListener.onViewTap(ZoomAttacher.this.view, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Below medium goes to medium, below maximum goes to maximum, anything else goes
                // back to minimum. With the defaults, the cycle is 1 → 1.75 → 3 → 1.
                float target = scale < mediumScale ? mediumScale : (scale < maximumScale ? maximumScale : minimumScale);
                setScale(target, e.getX(), e.getY());
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without zoom or a drawable, the touch is not consumed.
        if (!zoomEnabled || view.getDrawable() == null) return false;
        ViewParent parent = v.getParent();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && parent != null) {
            // A zoomed image keeps the drags for itself; the pager may take them back through the
            // drag listener.
            parent.requestDisallowInterceptTouchEvent(getScale() > minimumScale + 0.01f);
        }
        // Both detectors see every event. The scale detector runs first so that onScroll can check
        // isInProgress.
        boolean handled = scaleDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;
        int action = event.getActionMasked();
        // A pinch that ends below minimumScale is snapped back when the fingers lift or the
        // gesture is cancelled.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getScale() < minimumScale) {
            setScale(minimumScale);
        }
        return handled || true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a real change of size or position refits the image, because update drops the user's
        // zoom.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) update();
    }

    /** Fits the current drawable in the view again and drops the user's zoom. */
    public void update() {
        Drawable drawable = view.getDrawable();
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        // Both matrices are cleared even when nothing can be fitted, so without a drawable or size
        // the image matrix becomes identity.
        baseMatrix.reset();
        suppMatrix.reset();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF target = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER keeps the aspect ratio and centres the image. A 1000x2000 drawable in a
            // 500x800 view scales by 0.4 to 400x800, with offsetX 50, marginX -100 and marginY 0.
            baseMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
            RectF fitted = new RectF(source);
            baseMatrix.mapRect(fitted);
            baseScale = fitted.width() / source.width();
            offsetX = fitted.left;
            offsetY = fitted.top;
            marginX = fitted.width() - viewWidth;
            marginY = fitted.height() - viewHeight;
        }
        apply();
    }

    /**
     * Every change ends here: correct the bounds, set the matrix, redraw.
     */
    private void apply() {
        checkBounds();
        view.setImageMatrix(getDrawMatrix());
        view.invalidate();
    }

    /**
     * The correction is added to suppMatrix for each axis. An image smaller than the view is
     * centred. A larger one whose edge has moved inside the view is shifted back by that gap. For
     * example, in a 500-wide view an 800-wide image with left at 20 gets dx -20.
     */
    private void checkBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) return;
        float viewWidth = view.getWidth();
        float viewHeight = view.getHeight();
        float dx = 0f;
        float dy = 0f;
        if (rect.width() <= viewWidth) dx = (viewWidth - rect.width()) / 2f - rect.left;
        else if (rect.left > 0) dx = -rect.left;
        else if (rect.right < viewWidth) dx = viewWidth - rect.right;
        if (rect.height() <= viewHeight) dy = (viewHeight - rect.height()) / 2f - rect.top;
        else if (rect.top > 0) dy = -rect.top;
        else if (rect.bottom < viewHeight) dy = viewHeight - rect.bottom;
        suppMatrix.postTranslate(dx, dy);
    }

    public Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /** The user's zoom and pan over the fitted image. */
    public Matrix getDisplayMatrix() {
        // Returns a copy, so callers can't change the zoom through it.
        return new Matrix(suppMatrix);
    }

    /** The image's rectangle on screen, or null without an image. */
    public RectF getDisplayRect() {
        Drawable drawable = view.getDrawable();
        if (drawable == null) return null;
        // The intrinsic size is mapped by base and supp together.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(rect);
        return rect;
    }

    /** The visible part of the image, in fractions of its size. */
    public RectF getNormalizedDisplayRect() {
        RectF rect = getDisplayRect();
        if (rect == null || rect.width() <= 0 || rect.height() <= 0) return null;
        // Clamped to 0..1. For example, an image 1000 wide with left at -250 in a 500-wide view
        // gives 0.25 to 0.75.
        return new RectF(
                Math.max(0f, -rect.left / rect.width()),
                Math.max(0f, -rect.top / rect.height()),
                Math.min(1f, (view.getWidth() - rect.left) / rect.width()),
                Math.min(1f, (view.getHeight() - rect.top) / rect.height()));
    }

    public float getScale() {
        suppMatrix.getValues(values);
        // Reading only the X scale is enough because every postScale here scales both axes by the
        // same factor.
        return values[Matrix.MSCALE_X];
    }

    public void setScale(float scale) {
        setScale(scale, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    public void setScale(float scale, float focusX, float focusY) {
        // Scaling by the ratio reaches the target from any current scale. Going from 1.75 to 3
        // uses a factor of about 1.71.
        float factor = scale / getScale();
        suppMatrix.postScale(factor, factor, focusX, focusY);
        apply();
        // Listeners get the factor applied, not the new scale.
        if (scaleChangeListener != null) scaleChangeListener.onScaleChange(factor, focusX, focusY);
    }

    /** The fitted image's width and height at scale 1. */
    public int getImageWidth() {
        Drawable drawable = view.getDrawable();
        // Uses baseScale from the last update that fitted a drawable.
        return drawable == null ? 0 : Math.round(drawable.getIntrinsicWidth() * baseScale);
    }

    public int getImageHeight() {
        Drawable drawable = view.getDrawable();
        return drawable == null ? 0 : Math.round(drawable.getIntrinsicHeight() * baseScale);
    }

    public float getOffsetX() { return offsetX; }

    public float getOffsetY() { return offsetY; }

    public float getMarginX() { return marginX; }

    public float getMarginY() { return marginY; }

    public float getMinimumScale() { return minimumScale; }

    /**
     * The limit setters only store values; the current scale is not re-clamped until a later
     * gesture.
     */
    public void setMinimumScale(float minimumScale) { this.minimumScale = minimumScale; }

    public float getMediumScale() { return mediumScale; }

    public void setMediumScale(float mediumScale) { this.mediumScale = mediumScale; }

    public float getMaximumScale() { return maximumScale; }

    public void setMaximumScale(float maximumScale) { this.maximumScale = maximumScale; }

    public void setZoomEnabled(boolean zoomEnabled) { this.zoomEnabled = zoomEnabled; }

    public void setOnViewTapListener(OnViewTapListener listener) { viewTapListener = listener; }

    public void setOnScaleChangeListener(OnScaleChangeListener listener) { scaleChangeListener = listener; }

    public void setOnViewDragListener(OnViewDragListener listener) { viewDragListener = listener; }
}
