/*
 * Download control that moves between four states: hidden, downloading with a pie of the progress
 * and a pause icon, waiting with a download icon, and installing with a spinner over a full pie.
 * Each public method sets one state and rewrites child visibilities only when the state actually
 * changes, so repeated progress calls touch just the pie. The pie is a PieProgressDrawable set as
 * the background view's background and redrawn through its level.
 */
package com.evdarix.mlks.module.kiosk.title.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.evdarix.mlks.R;
import com.evdarix.mlks.utils.ViewUtils;

public class DownloadButtonView extends RelativeLayout
{
	public ImageView downloadImage;
	public ImageView pauseImage;
	public ProgressBar progressBar;
	public View backgroundView;

	public PieProgressDrawable progressDrawable;

	/**
	 * State codes stored in state; each transition method compares against them to skip redundant
	 * visibility changes.
	 */
	private static final int HIDDEN = 0;
	private static final int DOWNLOADING = 1;
	private static final int WAITING = 2;
	private static final int INSTALLING = 3;

	public int state = HIDDEN;

	/**
	 * Last progress drawn; -1 lies outside 0..100, so the first setProgress call always redraws
	 * the pie.
	 */
	public int progress = -1;

	public DownloadButtonView(Context context)
	{
		super(context);
		initViews(context);
	}

	public DownloadButtonView(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
		initViews(context);
	}

	public DownloadButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	public DownloadButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews(context);
	}

	public final void initViews(Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.view_download_button, this, true);

		setClickable(true);

		progressDrawable = new PieProgressDrawable();

		pauseImage = findViewById(R.id.imagePause);
		downloadImage = findViewById(R.id.imageDownload);
		progressBar = findViewById(R.id.progressBar);
		backgroundView = findViewById(R.id.viewBackground);

		ViewUtils.setIndterminateProgressColor(progressBar, Color.WHITE);

		// initial state
		hide();
	}

	public final void updateProgressDrawable(int progress)
	{
		// Drawable.setLevel reaches onLevelChange only when the level differs, so the explicit
		// invalidate and the re-set background make the view repaint; the level here is a 0..100
		// percentage, not the usual 0..10000 scale.
		progressDrawable.setLevel(progress);
		progressDrawable.invalidateSelf();
		backgroundView.setBackground(progressDrawable);
	}

	public void hide()
	{
		state = HIDDEN;
		ViewUtils.switchVisibility(this, View.INVISIBLE);
	}

	public void install()
	{
		if (state != INSTALLING)
		{
			state = INSTALLING;
			// Installing draws a full pie, and storing 100 means a following setProgress(100)
			// skips the redraw.
			progress = 100;
			updateProgressDrawable(100);
			ViewUtils.switchVisibility(this, View.VISIBLE);
			ViewUtils.switchVisibility(downloadImage, View.GONE);
			ViewUtils.switchVisibility(pauseImage, View.GONE);
			ViewUtils.switchVisibility(progressBar, View.VISIBLE);
		}
	}

	public void pause()
	{
		if (state != WAITING)
		{
			state = WAITING;
			ViewUtils.switchVisibility(this, View.VISIBLE);
			ViewUtils.switchVisibility(downloadImage, View.VISIBLE);
			ViewUtils.switchVisibility(pauseImage, View.GONE);
			ViewUtils.switchVisibility(progressBar, View.GONE);
		}
	}

	public void setProgress(@IntRange(from = 0, to = 100) int progress)
	{
		if (state != DOWNLOADING)
		{
			state = DOWNLOADING;
			ViewUtils.switchVisibility(this, View.VISIBLE);
			ViewUtils.switchVisibility(pauseImage, View.VISIBLE);
			ViewUtils.switchVisibility(downloadImage, View.GONE);
			ViewUtils.switchVisibility(progressBar, View.GONE);
		}

		// Example: two calls with 42 redraw the pie once, while the state switch above still
		// happens on the first call coming from any other state.
		if (this.progress != progress)
		{
			this.progress = progress;
			updateProgressDrawable(progress);
		}
	}

	public void setProgressColor(@ColorInt int color)
	{
		progressDrawable.setColor(color);
	}
}
