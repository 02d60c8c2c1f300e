/*
 * Receives the result of the "purchase_issue" API request for one purchase operation. On success
 * it asks the purchase manager to confirm the store purchase under the same key and hands the
 * outcome to RegisterIssueConfirmCallback. On any failure it ends the purchase with code 2 when
 * the store type was 2, and with code 1 otherwise.
 */
package com.evdarix.lib.mlkc.operations.standard;

import com.evdarix.lib.mlkc.operations.apirequest.KCAPIRequestOperation;
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;
import com.evdarix.lib.mlkc.utilities.purchase.KCPurchaseManager;

public class RegisterIssueListener implements KCBaseOperation.Listener {

    public final KCPurchaseProductOperation purchaseOperation;
    public final String purchaseKey;
    /**
     * The store result type from the purchase callback; here it only chooses between failure codes
     * 2 and 1.
     */
    public final int type;

    public RegisterIssueListener(KCPurchaseProductOperation purchaseOperation, String purchaseKey, int type) {
        this.purchaseOperation = purchaseOperation;
        this.purchaseKey = purchaseKey;
        this.type = type;
    }

    public void handleSuccess(KCAPIRequestOperation operation, KCAPIRequestOperation.Response response) {
        KCPurchaseManager purchaseManager = KCPurchaseProductOperation.contextForConfirmPurchase(this.purchaseOperation).getPurchaseManager();

        if (purchaseManager != null) {

            purchaseManager.confirmPurchase(purchaseKey, KCPurchaseProductOperation.productIdentifierOf(this.purchaseOperation), new RegisterIssueConfirmCallback(this));
        }
        else {
            this.purchaseOperation.triggerFailure(this.type != 2 ? 1 : 2, "PurchaseManager is null. Cannot confirm.");
        }
    }

    public void handleFailure(KCAPIRequestOperation operation, KCBaseOperation.Error error) {
        this.purchaseOperation.triggerFailure(this.type != 2 ? 1 : 2, error.message);
    }

    /**
     * The generic base callbacks cast to the API request types and forward to the typed handlers
     * above.
     */
    @Override
    public void onFailure(KCBaseOperation operation, KCBaseOperation.Error error) {
        handleFailure((KCAPIRequestOperation) operation, error);
    }

    @Override
    public void onSuccess(KCBaseOperation operation, Object result) {
        handleSuccess((KCAPIRequestOperation) operation, (KCAPIRequestOperation.Response) result);
    }
}
