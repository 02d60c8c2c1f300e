package com.evdarix.mlks.module.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A screen that the root activity shows: it gives the title of the toolbar.
 */
public interface KSModuleInterface {

    @Nullable String getTitle(@NonNull Context context);
}
