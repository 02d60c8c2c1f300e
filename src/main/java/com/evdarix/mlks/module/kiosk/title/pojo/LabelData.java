/*
 * Immutable holder of the values needed to draw one offer label: a kind code, an optional price
 * text, a string resource for the offer name, and color resources for the text and background. The
 * getters return the final fields unchanged.
 */
package com.evdarix.mlks.module.kiosk.title.pojo;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

public class LabelData {

    /**
     * These are the values expected in label; the constructor does not check that a passed code is
     * one of these four.
     */
    public static final int LABEL_SUBSCRIPTION = 0;
    public static final int LABEL_PURCHASABLE = 1;
    public static final int LABEL_FREE = 2;
    public static final int LABEL_AVAILABLE = 3;

    public final int label;
    public final String localizedPrice;
    public final int offerName;
    public final int textColor;
    public final int backgroundColor;

    public LabelData(int label, @Nullable String localizedPrice, @StringRes int offerName, @ColorRes int textColor, @ColorRes int backgroundColor) {
        this.label = label;
        this.localizedPrice = localizedPrice;
        this.offerName = offerName;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
    }

    public int getLabel(){
        return this.label;
    }

    @Nullable
    public String getLocalizedPrice() {
        return this.localizedPrice;
    }

    public int getOfferName() {
        return offerName;
    }

    @ColorRes
    public int getTextColor() {
        return textColor;
    }

    @ColorRes
    public int getBackgroundColor() {
        return backgroundColor;
    }
}
