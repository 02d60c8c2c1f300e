/*
 * Stores boolean settings as the strings "true" and "false" through KCSetting and reads them back.
 */
package com.evdarix.mlks.core.utilities.model;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.model.KCSetting;

/**
 * The kiosk's boolean settings, kept with Kiosk Core's settings.
 */
public final class KSSetting {

    private KSSetting() {
    }

    public static boolean getBoolean(@NonNull KCContext context, @NonNull String key, boolean defaultValue) {
        final String value = KCSetting.getSetting(context, key);
        // A missing value gives the default; any stored text other than "true", in any letter
        // case, reads as false.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public static void setBoolean(@NonNull Context context, @NonNull String key, boolean value) {
        KCSetting.setSetting(context, key, String.valueOf(value));
    }
}
