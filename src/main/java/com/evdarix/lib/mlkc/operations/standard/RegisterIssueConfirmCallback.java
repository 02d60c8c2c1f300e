/*
 * Final store confirmation step of an issue purchase. After the backend has registered the issue,
 * it ends the purchase operation with success, or with a failure code derived from the original
 * store result type.
 */
package com.evdarix.lib.mlkc.operations.standard;

import com.evdarix.lib.mlkc.utilities.purchase.KCPurchaseManager;

public class RegisterIssueConfirmCallback implements KCPurchaseManager.ConfirmPurchaseCallback {

    public final RegisterIssueListener registerIssueListener;

    public RegisterIssueConfirmCallback(RegisterIssueListener registerIssueListener) {
        this.registerIssueListener = registerIssueListener;
    }

    @Override
    public void onSuccess(String key, String productIdentifier, KCPurchaseManager.Response response) {
        this.registerIssueListener.purchaseOperation.triggerSuccess(new KCPurchaseProductOperation.Response());
    }

    @Override
    public void onFailure(String key, String productIdentifier, KCPurchaseManager.Error error) {
        // A type 2 purchase fails with code 2; every other type fails with code 1.
        this.registerIssueListener.purchaseOperation.triggerFailure(this.registerIssueListener.type != 2 ? 1 : 2, error.message);
    }

}
