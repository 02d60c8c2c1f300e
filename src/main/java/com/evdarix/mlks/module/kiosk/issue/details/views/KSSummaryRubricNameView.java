/*
 * A text view for a rubric heading in the summary list, sized, coloured and given a typeface from
 * the root activity's configuration. The fragment's adapter creates its holder for rubric entries
 * and sets the heading text on it.
 */
package com.evdarix.mlks.module.kiosk.issue.details.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarix.mlks.config.KSConfiguration;
import com.evdarix.mlks.core.KSRootActivity;

@SuppressLint("ViewConstructor")
public class KSSummaryRubricNameView extends TextView
{

    public KSSummaryRubricNameView(@NonNull KSRootActivity parent)
    {
        super(parent);

        final KSConfiguration appConfiguration = parent.getAppConfiguration();
        // Theme values here are resolved against the application context rather than the activity.
        final Context applicationContext = parent.getApplicationContext();

        // values changing depending on theme configuration
        final int defaultPadding = appConfiguration.themeDefaultPadding(applicationContext);

        setTextSize(appConfiguration.summaryRubricNameFontSize());
        setTextColor(appConfiguration.summaryRubricNameTextColor(applicationContext));
        setTypeface(appConfiguration.summaryRubricNameFontFace(applicationContext));
        // Bottom padding is zero; the article view below starts with its own top spacing divider.
        setPadding(defaultPadding, defaultPadding, defaultPadding, 0);
    }

    public static final class KSSummaryRubricNameViewHolder extends RecyclerView.ViewHolder
    {

        public final KSSummaryRubricNameView view;

        public KSSummaryRubricNameViewHolder(@NonNull KSSummaryRubricNameView view)
        {
            super(view);
            this.view = view;
        }

        @NonNull
        public KSSummaryRubricNameView getView()
        {
            return view;
        }
    }

}
