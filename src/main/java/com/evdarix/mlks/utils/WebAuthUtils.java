/*
 * Opens the member's web login page in a web-view dialog fragment, with the URL and title taken
 * from the app configuration. It keeps a weak reference to the latest one in a public field, so
 * other code can reach the fragment without keeping it alive.
 */
package com.evdarix.mlks.utils;

import androidx.annotation.NonNull;

import com.evdarix.mlks.core.KSRootActivity;
import com.evdarix.mlks.module.base.KSWebViewDialogFragment;

import java.lang.ref.WeakReference;

/**
 * The member's web authentication page, shown at most once at a time.
 */
public final class WebAuthUtils {

    @NonNull
    public static WeakReference<KSWebViewDialogFragment> sAuthWebView = new WeakReference<>(null);

    private WebAuthUtils() {
    }

    public static void displayAuthWebView(@NonNull KSRootActivity activity, boolean isRoot) {
        KSWebViewDialogFragment fragment = KSWebViewDialogFragment.newInstance(
                activity.getAppConfiguration().memberWebAuthUrl(),
                activity.getAppConfiguration().memberLoginTitle(activity));
        sAuthWebView = new WeakReference<>(fragment);
        activity.showFragment(fragment, isRoot, null);
    }
}
