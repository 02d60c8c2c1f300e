/*
 * Draws a row of white dots, one per slide, with the selected dot drawn larger.
 * setInfiniteViewPager registers it with a ViewPager and stores the real slide count. Each
 * selected page position is folded into a slide index with modulo, and the view redraws only when
 * that index changes. onMeasure computes dot size and spacing from screen density and forces an
 * exact size, ignoring the parent's specs.
 */
package com.evdarix.mlks.core.ui.marketing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public final class KSMarketingCarouselPagerIndicatorView extends View implements ViewPager.OnPageChangeListener {


    public final Paint paint = new Paint();


    public int pageCount;

    public int selectedIndex;
    public int dotDiameter;
    public int dotSpacing;


    public KSMarketingCarouselPagerIndicatorView(@NonNull Context context) {

        super(context);

        paint.setColor(Color.WHITE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {

        super.onDraw(canvas);

        int cellSize = dotDiameter + dotSpacing;

        for (int i = 0; i < pageCount; i++) {
            // With density 2, the diameter is 16 and the spacing 12, so cells are 28 wide and dot
            // 2 is centered at x 64; the selected dot's radius is 8 and the others' is about 5.33.
            float cx = i * cellSize + dotDiameter / 2f;
            float cy = dotDiameter / 2f;
            float radius = dotDiameter / (selectedIndex == i ? 2f : 3f);

            canvas.drawCircle(cx, cy, radius, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        float density = getResources().getDisplayMetrics().density;

        dotDiameter = Math.round(8f * density);
        dotSpacing  = Math.round(density * 6f);

        // Three pages at density 2 give 16*3 + 12*2 = 72 by 16; pageCount must therefore be set
        // before the first measure.
        int w = dotDiameter * pageCount + dotSpacing * (pageCount - 1);
        int h = dotDiameter;

        super.onMeasure(
                MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // N/A
    }

    @Override
    public void onPageSelected(int position) {

        // The pager runs with a huge virtual count, so modulo maps positions back into
        // 0..pageCount-1; e.g. with 3 slides, position 1073741824 selects dot 1.
        int valueFromSource = position % pageCount;

        if (selectedIndex != valueFromSource) {
            selectedIndex = valueFromSource;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // N/A
    }

    /**
     * The listener is added and the real slide count stored; selectedIndex starts at 0 until the
     * first page selection.
     */
    public void setInfiniteViewPager(@NonNull ViewPager viewPager, int pageCount) {
        viewPager.addOnPageChangeListener(this);
        this.pageCount = pageCount;
    }
}
