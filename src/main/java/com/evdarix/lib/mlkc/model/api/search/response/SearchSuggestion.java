package com.evdarix.lib.mlkc.model.api.search.response;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * A text that the search server suggests for the query; suggestions sort by text.
 */
public final class SearchSuggestion implements Comparable<SearchSuggestion>
{
    @SerializedName("text")
    private final String mText;

    public SearchSuggestion(@Nullable final String text)
    {
        this.mText = text;
    }

    @Nullable
    public String getText()
    {
        return mText;
    }

    @Override
    public int compareTo(@NonNull final SearchSuggestion other)
    {
        return String.valueOf(mText).compareToIgnoreCase(String.valueOf(other.mText));
    }
}
