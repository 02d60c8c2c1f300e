package com.evdarix.mlks.utils;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.evdarix.lib.mlkc.utilities.purchase.KCPurchaseManager;
import com.evdarix.mlks.AppResources;

/**
 * Restores the store purchases and tells the user how it went.
 */
public final class RestoreUtils {

    private RestoreUtils() {
    }

    /**
     * Starts a restore; the toast follows when the purchase manager answers. Does nothing without
     * a context or a purchase manager.
     */
    public static void restore(@Nullable final Context context, @Nullable KCPurchaseManager purchaseManager) {
        if (context == null || purchaseManager == null) {
            return;
        }
        final Context applicationContext = context.getApplicationContext();
        purchaseManager.restoreTransactions(new KCPurchaseManager.RestorePurchasesCallback() {
            @Override
            public void onResult(int resultCode) {
                showToastForPurchasesRestoredResult(applicationContext, resultCode);
            }
        });
    }

    /**
     * The purchase manager's result codes: 0 restored, 1 failure, 2 nothing to restore, 3 a
     * restore is already running.
     */
    public static void showToastForPurchasesRestoredResult(@Nullable Context context, int resultCode) {
        if (context == null) {
            return;
        }
        int message;
        switch (resultCode) {
            case 0:
                message = AppResources.string.ks_popup_restore_purchases_success;
                break;
            case 2:
                message = AppResources.string.ks_popup_restore_purchases_no_purchases;
                break;
            case 3:
                message = AppResources.string.ks_popup_restore_purchases_restore_already_running;
                break;
            default:
                message = AppResources.string.ks_popup_restore_purchases_failure;
                break;
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
