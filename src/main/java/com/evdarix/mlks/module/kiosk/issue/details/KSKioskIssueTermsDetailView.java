/*
 * Builds a raised card once, in the constructor. Its vertical layout holds a heading, one name
 * line per term that KSTerm.getDisplayableTermsForIssue returns for the issue, and a KSTermView at
 * the end. Nothing updates the card afterwards, so a change to the issue's terms needs a new
 * instance.
 */
package com.evdarix.mlks.module.kiosk.issue.details;

import android.annotation.SuppressLint;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCTerm;
import com.evdarix.mlks.AppResources;
import com.evdarix.mlks.config.KSConfiguration;
import com.evdarix.mlks.core.KSRootActivity;
import com.evdarix.mlks.core.utilities.model.KSTerm;
import com.evdarix.mlks.module.kiosk.issue.details.views.KSTermView;

/**
 * Card listing the terms (subscriptions) that give access to an issue the user has no right to,
 * with a purchase row (KSTermView) that opens the offers screen.
 */
@SuppressLint("ViewConstructor")
public final class KSKioskIssueTermsDetailView extends CardView {

    public final LinearLayout contentLayout;

    public KSKioskIssueTermsDetailView(@NonNull KSRootActivity activity, @NonNull KCIssue issue) {
        super(activity);
        KSConfiguration configuration = activity.getAppConfiguration();
        int padding = configuration.themeDefaultPadding(activity);

        setCardElevation(10.0f);

        contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // Full padding goes at the sides and half above and below. A padding of 16 gives 16 left
        // and right and 8 at the top and bottom.
        contentLayout.setPadding(padding, padding / 2, padding, padding / 2);
        addView(contentLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView titleView = new TextView(activity);
        titleView.setText(AppResources.string.offers_purchase_cell_title_default);
        titleView.setTextSize(configuration.themeH2FontSize());
        titleView.setTextColor(configuration.themeH2Color());
        contentLayout.addView(titleView);

        // When there are no displayable terms, the loop adds nothing and the card shows only the
        // heading and the KSTermView.
        for (KCTerm term : KSTerm.getDisplayableTermsForIssue(issue)) {
            TextView termView = new TextView(activity);
            termView.setText(term.getName());
            termView.setTextColor(configuration.themeH3Color());
            contentLayout.addView(termView);
        }

        // It is added after the loop, so the purchase row always sits below every term name.
        contentLayout.addView(new KSTermView(activity));
    }
}
