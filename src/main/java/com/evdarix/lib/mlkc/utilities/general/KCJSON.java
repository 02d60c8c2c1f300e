package com.evdarix.lib.mlkc.utilities.general;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.MalformedJsonException;

import java.util.List;
import java.util.Map;

/**
 * JSON text to and from plain Maps, Lists and values.
 */
public final class KCJSON {

    private static final Gson GSON = new Gson();

    private KCJSON() {
    }

    public static String toJSON(@Nullable final Object object) {
        return GSON.toJson(object);
    }

    /**
     * @return the object of the text, or null for a null or empty text.
     */
    public static @Nullable Map<String, Object> fromJSON(@Nullable final String json) throws MalformedJsonException, JsonSyntaxException {
        return GSON.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
    }

    /**
     * @return the array of the text, or null for a null or empty text.
     */
    public static @Nullable List<Object> listFromJSON(@Nullable final String json) throws MalformedJsonException, JsonSyntaxException {
        return GSON.fromJson(json, new TypeToken<List<Object>>() {}.getType());
    }
}
