/*
 * Circular progress drawable: a translucent black disc fills the bounds and a filled pie wedge
 * grows clockwise from the top as the level rises. onBoundsChange computes the wedge rectangle and
 * onLevelChange turns the level into a sweep angle; draw uses both, so bounds must be set before
 * the first draw.
 */
package com.evdarix.mlks.module.kiosk.title.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class PieProgressDrawable extends Drawable
{
    public Paint backgroundPaint;
    public Paint progressPaint;
    public float sweepAngle;
    public final float offset = 0;
    /**
     * Pixels kept between the bounds and the wedge, so the dark disc shows as a ring around the
     * progress.
     */
    public final float padding = 20;
    public RectF arcBounds;

    public PieProgressDrawable()
    {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAlpha(140);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(Color.RED);
        progressPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Rotating by -90 degrees about the centre moves angle 0 from three o'clock to the top,
        // where the wedge starts.
        canvas.rotate(-90f, getBounds().centerX(), getBounds().centerY());

        canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), getBounds().width() / 2,
                backgroundPaint);
        canvas.drawArc(arcBounds, 0, sweepAngle, true, progressPaint);
    }

    @Override
    public void setAlpha(int alpha)
    {
        progressPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {
        progressPaint.setColorFilter(colorFilter);
    }

    public void setColor(int colorFilter)
    {
        progressPaint.setColor(colorFilter);
    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void onBoundsChange(Rect bounds)
    {
        super.onBoundsChange(bounds);
        arcBounds = new RectF(bounds.left + padding, bounds.top + padding, bounds.right - padding, bounds.bottom - padding);
        // With the FILL style and the default stroke width of 0 this rounds to 0; for example,
        // bounds 0,0,100,100 give a wedge box of 20,20,80,80.
        int strokeOffset = (int) (progressPaint.getStrokeWidth() / 2 + 0.5f);
        arcBounds.inset(strokeOffset, strokeOffset);
    }

    @Override
    public boolean onLevelChange(int level)
    {
        // Example: level 25 gives 25*360/100 = 90 degrees; returning true only when the sweep
        // changes tells the caller a redraw is needed.
        float newSweep = offset + ((float) (level * 360) / (float) 100);
		boolean bRepaint = newSweep != sweepAngle;
        sweepAngle = newSweep;

        return bRepaint;
    }
}
