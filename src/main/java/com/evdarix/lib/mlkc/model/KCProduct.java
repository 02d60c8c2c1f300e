/*
 * Holds a store product as a Realm object with its price fields and a status stored as an integer
 * code, and turns status changes into listener callbacks. setStatus records a change only when the
 * code differs and queues it in a shared map keyed by objectId. onMainRealmChange later drains
 * that map and posts one notification per product to the context's main handler, where the product
 * is reloaded and passed to each listener implementing ContextListener. Because the map keeps one
 * entry per objectId, several changes to one product before a drain collapse into the last.
 * getCurrentPurchaseOperation links a product to a pending purchase operation by product
 * identifier.
 */
package com.evdarix.lib.mlkc.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.context.KCContextListener;
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;
import com.evdarix.lib.mlkc.operations.standard.KCPurchaseProductOperation;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.lib.mlkc.utilities.general.KCRealm;
import com.evdarix.lib.mlkc.utilities.logger.Log;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class KCProduct extends RealmObject {

    public static final String TAG = "KCProduct";

    /**
     * Keeps the objectId instead of the Realm object, which lets notifyStatusChanged reload the
     * product when its callback runs.
     */
    public static class StatusChange {

        public final String objectId;
        public final Status status;

        public StatusChange(String objectId, @NonNull Status status) {
            this.objectId = objectId;
            this.status = status;
        }
    }

    /**
     * Map from objectId to StatusChange, created lazily by getStatusChanges; the code in this
     * class always reaches it through that getter.
     */
    public static Map pendingStatusChanges;

    public enum Status {

        /**
         * These int codes are what rawStatus stores, so renumbering them would misread products
         * already saved.
         */
        NONE(0, "none"),
        PENDING(1, "pending"),
        VALID(2, "valid"),
        INVALID(3, "invalid");

        public final int code;
        public final String label;

        Status(int code, String label) {
            this.code = code;
            this.label = label;
        }

        public static Status[] getAll() {
            return new Status[]{ Status.NONE, Status.PENDING, Status.VALID, Status.INVALID };
        }

        @NonNull
        public static Status fromInt(int value) {
            // Any code outside 1 to 3, such as 0 or 7, maps to NONE, so an unknown stored value
            // never throws.
            switch (value) {
                case 1:
                    return Status.PENDING;
                case 2:
                    return Status.VALID;
                case 3:
                    return Status.INVALID;
                default:
                    return Status.NONE;
            }
        }

        public int toInt() {
            return this.code;
        }

        @Override
        public String toString() {
            return this.label;
        }
    }

    public interface ContextListener extends KCContextListener {
        void contextDidChangeStatusOfProduct(KCProduct product, Status status);
    }

    @NonNull
    public String objectId;
    @Nullable
    public String localizedPrice;
    @Nullable
    public String priceCurrency;
    @Nullable
    public Float priceValue;
    @NonNull
    public String productIdentifier;
    @NonNull
    public Integer rawStatus;

    /**
     * A new product starts with empty identifiers and status NONE, code 0.
     */
    public KCProduct() {
        objectId = "";
        productIdentifier = "";
        rawStatus = Status.NONE.toInt();
    }

    @Nullable
    public String getLocalizedPrice() { return localizedPrice; }

    @NonNull
    public String getObjectId() { return objectId; }

    @Nullable
    public String getPriceCurrency() { return priceCurrency; }

    @Nullable
    public Float getPriceValue() { return priceValue; }

    @NonNull
    public String getProductIdentifier() { return productIdentifier; }

    @NonNull
    public Integer getRawStatus() { return rawStatus; }

    public void setLocalizedPrice(@Nullable String localizedPrice) { this.localizedPrice = localizedPrice; }

    public void setPriceCurrency(@Nullable String priceCurrency) { this.priceCurrency = priceCurrency; }

    public void setPriceValue(@Nullable Float priceValue) { this.priceValue = priceValue; }

    public void setProductIdentifier(@NonNull String productIdentifier) { this.productIdentifier = productIdentifier; }

    public void setRawStatus(@NonNull Integer rawStatus) { this.rawStatus = rawStatus; }

    // ----- Non generated logic -----

    public static KCPurchaseProductOperation getCurrentPurchaseOperation(@NonNull KCProduct product) {
        Class<KCPurchaseProductOperation> operationClass = KCPurchaseProductOperation.class;
        // Returns the first pending purchase operation whose product identifier equals this
        // product's, or null when none matches.
        for (KCPurchaseProductOperation operation : KCBaseOperation.getPendingOperations(operationClass)) {
            if (product.getProductIdentifier().equals(operation.getProductIdentifier())) {
                return operation;
            }
        }
        return null;
    }

    @NonNull
    public static String getNormalizedPrice(@NonNull KCProduct product) {
        if (product.getPriceValue() != null) {
            // Price in cents, written with two decimals followed by the currency
            String number = "" + Math.round(product.getPriceValue() * 100);
            // Padding to three digits keeps at least one digit before the point: 0.05 gives 5,
            // padded to 005, then 0.05; 4.99 gives 499, then 4.99 followed by the currency.
            while (number.length() < 3) {
                number = "0" + number;
            }
            String price = number.substring(0, number.length() - 2) + "." + number.substring(number.length() - 2);
            price = price.startsWith(".") ? "0" + price : price;
            return price + product.getPriceCurrency();
        }
        // A product with no price value yields an empty string, whatever its currency.
        return "";
    }

    @NonNull
    public static Status getStatus(@NonNull KCProduct product) {
        return Status.fromInt(product.getRawStatus());
    }

    public static void notifyStatusChanged(
        @NonNull KCContext context, @NonNull String objectId, @NonNull Status status
    ) {
        // Delivery is posted to the context's main handler, so listeners run there, after this
        // method has already returned.
        context.
            getMainHandler().
            post(
                new Runnable() {
                    @Override
                    public void run() {
                        // The product is looked up again by objectId inside the runnable, since a
                        // Realm object belongs to the thread whose Realm produced it; if no
                        // product is found, a warning is logged and no listener is called.
                        Realm realm = Utils.getRealmInstance();
                        KCProduct product = KCRealm.findFirst(realm, KCProduct.class, objectId);
                        if (product == null) {
                            Log.w(KCProduct.getTag(), "Failed to notify product status change because product (objectId=" + objectId + " status=" + status + ") is null");
                            return;
                        }
                        // Only listeners implementing ContextListener are told; other
                        // KCContextListener types in the list are skipped.
                        for (KCContextListener listener : context.getListeners()) {
                            if (listener instanceof ContextListener) {
                                ((ContextListener) listener).contextDidChangeStatusOfProduct(product, status);
                            }
                        }
                    }
                }
            );
    }

    public static void onMainRealmChange(@NonNull KCContext context) {
        // Holding the map's lock across the copy and the clear means a change queued from another
        // thread lands either in this batch or the next, never lost between the two steps.
        synchronized (getStatusChanges()) {
            Map localPendingChanges = new HashMap(getStatusChanges());
            getStatusChanges().clear();
            for (StatusChange change : (Collection<StatusChange>) localPendingChanges.values()) {
                notifyStatusChanged(context, change.objectId, change.status);
            }
        }
    }

    public static void setStatus(@NonNull KCProduct product, @NonNull Status status) {
        // Queues only when the code differs, so setting the same status twice gives one
        // notification at most; on a managed product this write needs an open Realm transaction.
        int rawPreviousStatus = product.getRawStatus();
        product.setRawStatus(status.toInt());
        if (rawPreviousStatus != status.toInt()) {
            queueStatusChange(new StatusChange(product.getObjectId(), status));
        }
    }

    public static String getTag() { return TAG; }

    public static void queueStatusChange(StatusChange statusChange) {
        synchronized (getStatusChanges()) {
            // put replaces any earlier pending change for the same objectId, so only the newest
            // status is reported after the next drain.
            getStatusChanges().put(statusChange.objectId, statusChange);
        }
    }

    /**
     * Static synchronized so two first callers cannot each create a map; the map is also wrapped
     * as synchronized, yet callers still lock it for steps that span several calls.
     */
    private static synchronized Map getStatusChanges() {
        if (pendingStatusChanges == null) {
            pendingStatusChanges = Collections.synchronizedMap(new HashMap<>());
        }
        return pendingStatusChanges;
    }
}
