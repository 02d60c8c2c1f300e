/*
 * Wraps one item view in a frame with a full-size, tinted check-mark overlay that appears while
 * the item is selected. The wrapper takes over the content view's layout params and makes the
 * content fill it. An optional KSMultiSelector holds the selection state: setItemPosition reads it
 * when the wrapper is bound to a position, and toggleSelection flips it and mirrors the result.
 * Without a selector, the position is only stored and toggling does nothing.
 */
package com.evdarix.mlks.core.ui.selectable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.evdarix.mlks.AppResources;
import com.evdarix.mlks.core.KSRootActivity;
import com.evdarix.mlks.core.utilities.KSMultiSelector;

@SuppressLint("ViewConstructor")
public final class KSSelectableItemView<T extends View> extends FrameLayout
{
    public final KSMultiSelector selector;
    public final View        contentView;
    public final ImageView    checkIcon;

    public int itemPosition;

    @SuppressWarnings("deprecation")
    public KSSelectableItemView(@NonNull KSRootActivity activity, @NonNull T contentView, @Nullable KSMultiSelector selector)
    {
        super(activity);

        final Context applicationContext = activity.getApplicationContext();

        this.selector = selector;
        this.contentView = contentView;
        // Reads the content's params before the next line replaces them, so the wrapper takes the
        // place the content would have had.
        this.setLayoutParams(contentView.getLayoutParams());
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.addView(contentView);

        // The drawable is tinted with the theme's main tint color; SRC_IN keeps the icon's shape
        // and replaces its colors.
        Drawable checkDrawable = ContextCompat.getDrawable(activity, AppResources.drawable.ic_check_circle_black);
        checkDrawable.setColorFilter(activity.getAppConfiguration().themeMainTintColor(applicationContext), PorterDuff.Mode.SRC_IN);

        checkIcon = new ImageView(activity);
        checkIcon.setBackgroundColor(0x88ffffff);
        checkIcon.setScaleType(ImageView.ScaleType.CENTER);
        checkIcon.setImageDrawable(checkDrawable);
        checkIcon.setVisibility(GONE);
        checkIcon.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the content, so the frame draws the overlay on top of it.
        this.addView(checkIcon);
    }

    @NonNull
    public T getContentView()
    {
        // This unchecked cast holds because the constructor only accepts a T.
        return (T) contentView;
    }

    public boolean isSelectable()
    {
        return this.selector != null && this.selector.isSelectable();
    }

    public void setItemPosition(int itemPosition)
    {
        this.itemPosition = itemPosition;

        if (this.selector != null)
        {
            // Re-syncs the overlay with the selector, e.g. a reused wrapper bound to a new
            // position shows the check only if that position is checked.
            this.setSelected(this.selector.isItemChecked(this.itemPosition));
        }
    }

    @Override
    public void setSelected(boolean selected)
    {
        super.setSelected(selected);

        checkIcon.setVisibility(selected ? VISIBLE : GONE);
    }

    public void toggleSelection()
    {
        if (this.selector == null)
            return;

        this.setSelected(this.selector.toggleItem(this.itemPosition));
    }
}
