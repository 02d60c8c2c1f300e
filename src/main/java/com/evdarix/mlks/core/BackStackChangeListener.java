package com.evdarix.mlks.core;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

/**
 * Call refreshDrawerIndicator each time the back stack changes (on push and pop)
 */
public final class BackStackChangeListener implements FragmentManager.OnBackStackChangedListener {
    /**
     * Holds a strong reference to the activity, so it keeps the activity alive as long as it stays
     * registered.
     */
    @NonNull public final KSRootActivity activity;

    public BackStackChangeListener(@NonNull KSRootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackStackChanged() {
        // Runs after every push and pop, including pops caused by the back button.
        activity.updateDrawerIndicator();
    }
}
