/*
 * Lays out one summary entry as a bold title above an abstract, styled from the root activity's
 * KSConfiguration. A ViewHolder wraps it for a RecyclerView, and the summary fragment's adapter
 * fills it through setTitle and setText.
 */
package com.evdarix.mlks.module.kiosk.issue.details.views;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarix.mlks.config.KSConfiguration;
import com.evdarix.mlks.core.KSRootActivity;

@SuppressLint("ViewConstructor")
public final class KSSummaryArticleView extends LinearLayout
{

    public final TextView titleView;
    public final TextView bodyView;

    public KSSummaryArticleView(final KSRootActivity parent)
    {
        super(parent);

        final KSConfiguration appConfiguration = parent.getAppConfiguration();

        // values changing depending on theme configuration
        final int defaultPadding = appConfiguration.themeDefaultPadding(parent);

        setOrientation(VERTICAL);
        // Transparent dividers before, between and after the two children act as vertical spacing.
        // Each is as tall as themeDefaultSpacing, so the title and body get that gap above,
        // between and below them.
        setShowDividers(SHOW_DIVIDER_BEGINNING | SHOW_DIVIDER_MIDDLE | SHOW_DIVIDER_END);
        setDividerDrawable(new ColorDrawable(Color.TRANSPARENT)
        {
            @Override
            public int getIntrinsicWidth()
            {
                return 1;
            }

            @Override
            public int getIntrinsicHeight()
            {
                // Read each time the layout asks for the divider height, so it uses the
                // configuration's current spacing.
                return appConfiguration.themeDefaultSpacing(parent);
            }
        });

        // Right padding is half the left, so 16 on the left gives 8 on the right. There is no
        // vertical padding because the dividers supply that space.
        setPadding(defaultPadding, 0, defaultPadding / 2, 0);

        titleView = new TextView(parent);
        titleView.setTextSize(appConfiguration.summaryArticleTitleFontSize());
        titleView.setTextColor(appConfiguration.summaryArticleTitleTextColor());
        // Bold is applied on top of the configured title face.
        titleView.setTypeface(appConfiguration.summaryArticleTitleFontFace(parent), android.graphics.Typeface.BOLD);
        addView(titleView);

        bodyView = new TextView(parent);
        // The abstract uses the theme's H3 size, colour and face rather than summary-specific
        // settings.
        bodyView.setTextSize(appConfiguration.themeH3FontSize(parent.getApplicationContext()));
        bodyView.setTextColor(appConfiguration.themeH3Color());
        bodyView.setTypeface(appConfiguration.themeH3FontFace(parent));
        addView(bodyView);

    }

    public void setTitle(final String text)
    {
        titleView.setText(text);
    }

    public void setText(final String text)
    {
        bodyView.setText(text);
    }


    /**
     * Exposes the typed view so binding code needs no cast from itemView.
     */
    public static class KSSummaryArticleViewHolder extends RecyclerView.ViewHolder
    {

        public final KSSummaryArticleView view;

        public KSSummaryArticleViewHolder(@NonNull KSSummaryArticleView view)
        {
            super(view);
            this.view = view;
        }

        @NonNull
        public KSSummaryArticleView getView()
        {
            return view;
        }
    }

}
