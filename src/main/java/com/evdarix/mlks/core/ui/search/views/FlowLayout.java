/*
 * Places visible children in rows, left to right, and starts a new row when the next child would
 * pass the right padding. onMeasure and onLayout run the same walk over the children, so both must
 * apply the same wrap rule and spacing. The measure pass records the widest row and the total
 * height, and the layout pass positions each child. Children that lack this class's LayoutParams
 * get new ones with zero spacing.
 */
package com.evdarix.mlks.core.ui.search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * Lays its children out left to right, wrapping to a new line when a child does not fit. Each
 * child's LayoutParams give the spacing after it and below its line.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Width and height are always WRAP_CONTENT; only the two spacings vary from child to child.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        public final int horizontalSpacing;
        public final int verticalSpacing;

        public LayoutParams(int horizontalSpacing, int verticalSpacing) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
        }
    }

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        // Children may be at most the content width; when the parent's width is unspecified they
        // are measured without a limit.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, unbounded ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int maxX = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.measure(childWidthSpec, childHeightSpec);
            // The x > 0 test keeps a child that is first in its row on that row even when it is
            // wider than the row, so no empty row is ever made. Example: with a width of 100, a 60
            // px child with spacing 8 leaves x at 68, and a 50 px child then wraps because 118 >
            // 100.
            if (!unbounded && x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            // The row width leaves out the trailing spacing of the row's last child.
            maxX = Math.max(maxX, x + child.getMeasuredWidth());
            // Row height includes the spacing below it, so the last row also adds its vertical
            // spacing to the measured height.
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.verticalSpacing);
            x += child.getMeasuredWidth() + lp.horizontalSpacing;
        }
        int measuredWidth = resolveSize(maxX + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int measuredHeight = resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // This is the same wrap test as in onMeasure, here checked against the final content
            // width.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.verticalSpacing);
            x += child.getMeasuredWidth() + lp.horizontalSpacing;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params, from XML or with params of another class all get zero
        // spacing.
        return new LayoutParams(0, 0);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(0, 0);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(0, 0);
    }
}
