package com.evdarix.onereader.feature.zoom.view;

import androidx.recyclerview.widget.RecyclerView;

import android.graphics.RectF;

/**
 * Lets the pager take a drag back once a zoomed image reaches its edge in the drag's direction,
 * so the next page can be swiped to.
 */
public class ZoomDragListener implements ZoomAttacher.OnViewDragListener {

    private final ZoomView zoomView;
    private final RecyclerView recyclerView;

    public ZoomDragListener(ZoomView zoomView, RecyclerView recyclerView) {
        this.zoomView = zoomView;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDrag(float dx, float dy) {
        RectF rect = zoomView.getDisplayRect();
        boolean zoomed = zoomView.getScale() > zoomView.getMinimumScale() + 0.01f;
        boolean atEdge = rect == null
                || (dx > 0 && rect.left >= -1f)
                || (dx < 0 && rect.right <= zoomView.getWidth() + 1f);
        recyclerView.requestDisallowInterceptTouchEvent(zoomed && !atEdge);
    }
}
