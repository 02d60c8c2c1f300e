/*
 * Favorite toggle button that reuses the base setup, fixes one icon image, and switches its own
 * background between two drawables to show the on and off state.
 */
package com.evdarix.mlks.module.kiosk.title.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.mlks.R;

public class ButtonIconFavorite extends ButtonIcon
{
	public ButtonIconFavorite(@NonNull Context context)
	{
		super(context);
	}

	public ButtonIconFavorite(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ButtonIconFavorite(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public ButtonIconFavorite(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Called from the base constructors after inflation and attribute reading, so mImageView
	 * already exists when the fixed icon is set.
	 */
	@Override
	public void init(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super.init(context, attrs, defStyleAttr, defStyleRes);
		setIcon(R.drawable.ic_favorite_white_24dp);
	}

	public void show(boolean bFavorite)
	{
		// True selects the primary background and false the plain one; the icon stays the same.
		setBackgroundResource(bFavorite ? R.drawable.bg_button_icon_primary : R.drawable.bg_button_icon);
	}
}
