package com.evdarix.lib.mlkc.utilities.purchase.backend;

import java.util.Map;

/** Receives the answers of a {@link KCIPurchaseBackend}; the maps carry "message" and, for a purchase, "receipt". */
public interface KCIPurchaseBackendListener {
    void onInitializeSuccess(Map<String, ?> options);

    void onInitializeFailure(Map<String, ?> error);

    void onPurchaseSuccess(String payload, String productId, int purchaseState, Map<String, ?> options);

    void onPurchaseFailure(String payload, String productId, int purchaseState, Map<String, ?> error);

    void onPurchaseConfirmSuccess(String payload, String productId, Map<String, ?> options);

    void onPurchaseConfirmFailure(String payload, String productId, Map<String, ?> error);

    void onPricesRetrieved(Map<String, KCIPurchaseBackend.PriceInfo> prices);

    /** 0: the server accepted the receipts, 1: failure, 2: nothing to restore. */
    void onRestoreTransactionsResult(int resultCode);
}
