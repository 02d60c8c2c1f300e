/*
 * A button styled from the theme configuration for the foot of the summary list, with default
 * padding on every side and the main-action background. It is created with visibility GONE, so it
 * takes no layout space until something makes it visible. Its holder keeps a typed reference to
 * it.
 */
package com.evdarix.mlks.module.kiosk.issue.details.views;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarix.mlks.R;
import com.evdarix.mlks.config.KSConfiguration;
import com.evdarix.mlks.core.KSRootActivity;

@SuppressLint("ViewConstructor")
public class KSSummaryFooterView extends AppCompatButton
{

    public KSSummaryFooterView(@NonNull KSRootActivity parent)
    {
        super(parent);

        final KSConfiguration appConfiguration = parent.getAppConfiguration();

        // values changing depending on theme configuration
        final int defaultPadding = appConfiguration.themeDefaultPadding(parent);

        // Uses the same text size as article titles in the summary.
        setTextSize(appConfiguration.summaryArticleTitleFontSize());
        setAllCaps(false); // prevent from turning letters into capitals
        setTextColor(ContextCompat.getColor(parent, R.color.theme_primary_text));
        setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
        setBackground(ContextCompat.getDrawable(parent, R.drawable.bg_button_main_action));

        // initially hidden
        setVisibility(GONE);
    }

    /**
     * Holds the button typed, so callers can change its visibility or text without casting
     * itemView.
     */
    public static final class KSSummaryFooterViewHolder extends RecyclerView.ViewHolder
    {

        @NonNull
        public final KSSummaryFooterView mView;

        public KSSummaryFooterViewHolder(@NonNull final KSSummaryFooterView view)
        {
            super(view);
            mView = view;
        }

    }

}
