package com.evdarix.lib.mlkc.model;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.lib.mlkc.context.KCContext;

/**
 * Persistent key/value settings of the kiosk core, kept in their own preferences file.
 */
public final class KCSetting {

    private static final String PREF_NAME = "kcSettings";

    private KCSetting() {
    }

    private static SharedPreferences preferences(@NonNull final Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the stored value, or null when the key was never set.
     */
    public static @Nullable String getSetting(@NonNull final KCContext kcContext, @NonNull final String key) {
        return preferences(kcContext.getAndroidContext()).getString(key, null);
    }

    /**
     * Stores the value at once (commit), so that a read on another thread sees it; null removes the key.
     */
    public static void setSetting(@NonNull final Context context, @NonNull final String key, @Nullable final String value) {
        preferences(context).edit().putString(key, value).commit();
    }
}
