/*
 * Frame layout that inflates a button layout into itself and exposes its image view for an icon.
 * Every constructor passes through init, which inflates first and then reads the styled icon
 * attribute, so mImageView exists before setIcon touches it. Subclasses override init to add their
 * own icon or views after that setup, and because init runs from these constructors, the overrides
 * run before the subclass constructor bodies.
 */
package com.evdarix.mlks.module.kiosk.title.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.mlks.R;

public class ButtonIcon extends FrameLayout
{
	/**
	 * Image view found in the inflated layout; it is null until init has run.
	 */
	protected ImageView mImageView;

	public ButtonIcon(@NonNull Context context)
	{
		super(context);
		init(context, null, 0, 0);
	}

	public ButtonIcon(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs, 0, 0);
	}

	public ButtonIcon(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr, 0);
	}

	public ButtonIcon(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs, defStyleAttr, defStyleRes);
	}

	public void init(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		LayoutInflater.from(context).inflate(R.layout.button_icon, this, true);
		mImageView = findViewById(R.id.imageView);

		readStyledAttributes(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * The icon attribute is read only when XML attributes are given, so buttons created in code
	 * keep the layout's own image; the TypedArray is recycled after use.
	 */
	public final void readStyledAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		if (attrs != null)
		{
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonIcon, defStyleAttr, defStyleRes);
			setIcon(a.getDrawable(R.styleable.ButtonIcon_icon));
			a.recycle();
		}
	}

	public void setIcon(int resId)
	{
		mImageView.setImageResource(resId);
	}

	/**
	 * Applies the drawable as the image view's background; null is ignored, so a missing attribute
	 * leaves the view as inflated.
	 */
	public void setIcon(@Nullable Drawable drawable)
	{
		if (drawable != null) mImageView.setBackground(drawable);
	}
}
