package com.evdarix.mlks.module.base;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A screen that holds other screens, one of them shown at a time.
 */
public interface KSModuleContainerInterface {

    @Nullable Fragment getCurrentFragment();
}
