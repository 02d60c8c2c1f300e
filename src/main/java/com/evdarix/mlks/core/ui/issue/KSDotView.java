/*
 * Draws a filled, anti-aliased circle centred in the view; setColor changes the paint and asks for
 * a redraw.
 */
package com.evdarix.mlks.core.ui.issue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * A filled circle of one colour (an issue's status dot).
 */
public final class KSDotView extends View {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public KSDotView(@NonNull Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColor(@ColorInt int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the shorter side, so a 40 by 24 px view gets a circle of radius 12
        // centred at (20, 12).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
