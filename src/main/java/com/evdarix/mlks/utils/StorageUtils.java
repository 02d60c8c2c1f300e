package com.evdarix.mlks.utils;

import androidx.annotation.NonNull;

import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.mlks.AppResources;
import com.evdarix.mlks.core.KSRootActivity;

/**
 * Storage prompts of the kiosk UI.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * The release's content can no longer be read: offers to remove it, so that it can be
     * downloaded again.
     */
    public static void askUserToDeleteReleaseFromDB(@NonNull KSRootActivity activity, @NonNull KCIssueRelease release) {
        activity.showMessage(AppResources.string.ks_core_popup_release_access_failure_title,
                AppResources.string.ks_core_popup_release_access_failure_message,
                (dialog, which) -> KCIssueRelease.removeContent(activity.getKCContext(), release),
                (dialog, which) -> dialog.dismiss());
    }
}
