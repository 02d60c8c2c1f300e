/*
 * A horizontal row holding a purchase button that opens the offers screen. A blank TextView with
 * zero width and weight 1 comes first, followed by the button at match_parent width. A tap pushes
 * a new KSOffersFragment onto the root activity's back stack.
 */
package com.evdarix.mlks.module.kiosk.issue.details.views;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evdarix.mlks.R;
import com.evdarix.mlks.core.KSRootActivity;
import com.evdarix.mlks.core.ui.form.KSButtonPrimary;
import com.evdarix.mlks.module.offers.KSOffersFragment;

@SuppressLint("ViewConstructor")
public final class KSTermView extends LinearLayout
{

    public KSTermView(@NonNull KSRootActivity parent)
    {
        super(parent);

        setOrientation(HORIZONTAL);

        View divider = new TextView(parent);
        // Zero width with weight 1 lets this view take only the leftover horizontal space.
        LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        dividerLayoutParams.weight = 1;
        dividerLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        divider.setLayoutParams(dividerLayoutParams);
        addView(divider);

        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        KSButtonPrimary btnPurchase = new KSButtonPrimary(parent);
        btnPurchase.setText(getContext().getString(R.string.offers_purchase_cell_button_title));
        btnPurchase.setLayoutParams(layoutParams);
        addView(btnPurchase);
        // The lambda captures the activity passed to the constructor, so navigation always goes
        // through that activity.
        btnPurchase.setOnClickListener(v -> openOffers(parent, v));
    }

    /**
     * Static so other code can open the offers screen the same way; each call creates a new offers
     * fragment and passes it to the activity's back-stack navigation.
     */
    public static void openOffers(KSRootActivity parent, View v) {
        parent.pushFragmentToBackStack(new KSOffersFragment());
    }
}
