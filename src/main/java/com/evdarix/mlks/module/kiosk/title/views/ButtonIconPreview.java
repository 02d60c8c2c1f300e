/*
 * Button with a fixed icon that swaps the icon for a white indeterminate spinner while active.
 * init adds the spinner after the base setup, and show toggles between the two views and turns
 * clicks off while active.
 */
package com.evdarix.mlks.module.kiosk.title.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.mlks.R;
import com.evdarix.mlks.utils.ViewUtils;

public class ButtonIconPreview extends ButtonIcon
{
	/**
	 * Spinner added over the inflated layout; it stays invisible until show(true).
	 */
	public ProgressBar progressBar;

	public ButtonIconPreview(@NonNull Context context)
	{
		super(context);
	}

	public ButtonIconPreview(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ButtonIconPreview(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public ButtonIconPreview(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void init(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super.init(context, attrs, defStyleAttr, defStyleRes);
		setIcon(R.drawable.ic_visibility_white_24dp);
		addProgressBar(context);
	}

	public final void addProgressBar(Context context)
	{
		progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		// INVISIBLE rather than GONE keeps the spinner counted in the layout, so the button is
		// measured the same in both states.
		progressBar.setVisibility(View.INVISIBLE);
		ViewUtils.setIndterminateProgressColor(progressBar, Color.WHITE);
		addView(progressBar);
	}

	/**
	 * While active, only the spinner shows and taps are ignored; false restores the icon and
	 * clickability.
	 */
	public void show(boolean bActive)
	{
		setClickable(!bActive);
		progressBar.setVisibility(bActive ? View.VISIBLE : View.INVISIBLE);
		mImageView.setVisibility(bActive ? View.INVISIBLE : View.VISIBLE);
	}
}
