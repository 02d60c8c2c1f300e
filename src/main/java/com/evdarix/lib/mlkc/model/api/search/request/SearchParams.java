package com.evdarix.lib.mlkc.model.api.search.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;

/** Parameters needed to perform a search query */
public final class SearchParams
{
    public static final Date         DEFAULT_BEGIN_DATE = null;
    public static final String[]     DEFAULT_FIELDS     = new String[]{
            "content.fr",
            "title.fr",
            "authors"
    };
    public static final SearchFilter[] DEFAULT_FILTERS    = new SearchFilter[0];

    /** Optional. Used with @value #fields to narrow the area to be searched */
    @NonNull
    public SearchFilter[] filters = DEFAULT_FILTERS;

    /** Optional. To limit the search to contents published on or after the given date (included) */
    @Nullable
    public Date beginDate = DEFAULT_BEGIN_DATE;

    /** Mandatory. The text you are looking for */
    @NonNull
    public String searchText = "";

    /**
     *  0..n items. Defaults to the french content, the french title and the authors fields
     */
    @NonNull
    public String[] fields = DEFAULT_FIELDS;

    /** Optional. Defaults to true. */
    public boolean phrase = true;

    /** Optional. Whether only main versions are searched. Defaults to true */
    public boolean isOnlyMainVersion = true;

    /** Field the results are sorted by */
    @NonNull
    public String sortBy = "pubDate";

    /** Given the results, result page number */
    public int page = 1;

    @Nullable
    public Date getBeginDate()
    {
        return this.beginDate;
    }

    @NonNull
    public String[] getFields()
    {
        return this.fields;
    }

    @NonNull
    public SearchFilter[] getFilters()
    {
        return this.filters;
    }

    public int getPage()
    {
        return this.page;
    }

    @NonNull
    public String getSearchText()
    {
        return this.searchText;
    }

    @NonNull
    public String getSortBy()
    {
        return this.sortBy;
    }

    public boolean isIsOnlyMainVersion()
    {
        return this.isOnlyMainVersion;
    }

    public boolean isPhrase()
    {
        return this.phrase;
    }

    public void setBeginDate(@Nullable final Date beginDate)
    {
        this.beginDate = beginDate;
    }

    public void setFields(@NonNull final String[] fields)
    {
        this.fields = fields;
    }

    public void setFilters(@NonNull final SearchFilter[] filters)
    {
        this.filters = filters;
    }

    public void setIsOnlyMainVersion(final boolean isOnlyMainVersion)
    {
        this.isOnlyMainVersion = isOnlyMainVersion;
    }

    public void setPage(final int page)
    {
        this.page = page;
    }

    public void setPhrase(final boolean phrase)
    {
        this.phrase = phrase;
    }

    public void setSearchText(@NonNull final String searchText)
    {
        this.searchText = searchText;
    }

    public void setSortBy(@NonNull final String sortBy)
    {
        this.sortBy = sortBy;
    }
}
