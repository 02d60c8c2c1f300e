package com.evdarix.lib.mlkc.model.api.search.request;

import androidx.annotation.NonNull;

/**
 * One filter of a search request, sent as {"field", "type", "value"}.
 */
public final class SearchFilter
{
    public final String field;
    public final String type;
    public final String value;

    public SearchFilter(@NonNull final String field, @NonNull final String type, @NonNull final String value)
    {
        this.field = field;
        this.type = type;
        this.value = value;
    }
}
