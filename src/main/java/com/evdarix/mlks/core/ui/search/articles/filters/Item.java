package com.evdarix.mlks.core.ui.search.articles.filters;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/**
 * One row of the article filters: a header (type 0), a date filter (type 1) or a title (type 2).
 */
public class Item {

    public final int type;
    @StringRes
    public int textId;
    @Nullable
    public String text;
    @Nullable
    public DATE_FILTER dateFilter;
    @Nullable
    public String titleMid;
    public boolean isChecked;
    /** The "any title" row. */
    public boolean isAnyTitle;

    public Item(@StringRes int textId) {
        this.type = 0;
        this.textId = textId;
    }

    public Item(@StringRes int textId, DATE_FILTER dateFilter) {
        this.type = 1;
        this.textId = textId;
        this.dateFilter = dateFilter;
    }

    public Item(String text, @Nullable String titleMid, boolean isChecked, boolean isAnyTitle) {
        this.type = 2;
        this.text = text;
        this.titleMid = titleMid;
        this.isChecked = isChecked;
        this.isAnyTitle = isAnyTitle;
    }
}
