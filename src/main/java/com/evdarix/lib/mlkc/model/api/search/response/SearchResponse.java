/*
 * Holds one page of search results and spelling suggestions, read by Gson from the JSON keys named
 * in the @SerializedName annotations. The page number and page count are not constructor
 * arguments; they are filled in later through setPage and setNbPages or by deserialization.
 * checkSuggestions tidies the suggestion list in place.
 */
package com.evdarix.lib.mlkc.model.api.search.response;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class SearchResponse
{
    @SerializedName("total_results")
    private final int mTotalResults;

    @SerializedName("nb_results")
    private final int mNbResults;

    @Nullable
    @SerializedName("nb_pages")
    private int nbPages;

    /**
     * Page number of this response; unlike its neighbours it has no JSON key annotation and is
     * public.
     */
    public int mPage;

    @SerializedName("results")
    @NonNull
    private final List<SearchResult> mResults;

    @SerializedName("suggestion")
    @Nullable
    private final List<SearchSuggestion> mSuggestions;

    public SearchResponse(
            final int mTotalResults,
            final int mNbResults,
            @NonNull final List<SearchResult> mResults,
            @Nullable final List<SearchSuggestion> mSuggestions)
    {
        this.mTotalResults = mTotalResults;
        this.mNbResults = mNbResults;
        this.mResults = mResults;
        this.mSuggestions = mSuggestions;
    }

    /**
     * Drops each suggestion whose text is null or empty, removing through the iterator so the list
     * can change during the loop. It then sorts the rest by SearchSuggestion's natural order. The
     * list must be present and modifiable, since it is changed in place.
     */
    public void checkSuggestions()
    {
        Iterator<SearchSuggestion> suggestionIterator = mSuggestions.iterator();

        while (suggestionIterator.hasNext())
        {
            SearchSuggestion suggestion = suggestionIterator.next();

            if (TextUtils.isEmpty(suggestion.getText()))
            {
                suggestionIterator.remove();
            }
        }

        Collections.sort(mSuggestions);
    }

    public int getNbPages()
    {
        return nbPages;
    }

    public int getNbResults()
    {
        return mNbResults;
    }

    public int getPage()
    {
        return mPage;
    }

    @NonNull
    public List<SearchResult> getResults()
    {
        return mResults;
    }

    @Nullable
    public List<SearchSuggestion> getSuggestions()
    {
        return mSuggestions;
    }

    public int getTotalResults()
    {
        return mTotalResults;
    }

    public void setNbPages(final int nbPages)
    {
        this.nbPages = nbPages;
    }

    public void setPage(final int page)
    {
        mPage = page;
    }
}
