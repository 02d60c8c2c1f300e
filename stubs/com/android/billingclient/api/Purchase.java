// Stand-in for Google Play Billing's Purchase: the store's signed purchase JSON and its signature,
// with getters reading that JSON. The stand-in client never returns purchases; tests build them.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public @interface PurchaseState { int UNSPECIFIED_STATE = 0, PURCHASED = 1, PENDING = 2; }

    private final String json;
    private final String signature;
    private final JSONObject o;

    public Purchase(String originalJson, String signature) throws JSONException {
        json = originalJson;
        this.signature = signature;
        o = new JSONObject(originalJson);
    }

    public String getOriginalJson() { return json; }

    public String getSignature() { return signature; }

    public String getPurchaseToken() { return o.optString("purchaseToken"); }

    public long getPurchaseTime() { return o.optLong("purchaseTime"); }

    public boolean isAcknowledged() { return o.optBoolean("acknowledged"); }

    /** The JSON's purchaseState is 0 when purchased and 4 when pending. */
    public int getPurchaseState() {
        int s = o.optInt("purchaseState", -1);
        return s == 0 ? PurchaseState.PURCHASED : s == 4 ? PurchaseState.PENDING : PurchaseState.UNSPECIFIED_STATE;
    }

    /** From the JSON's productIds array, or its single productId. */
    public List<String> getProducts() {
        List<String> ids = new ArrayList<>();
        JSONArray a = o.optJSONArray("productIds");
        if (a != null) for (int i = 0; i < a.length(); i++) ids.add(a.optString(i));
        else if (o.has("productId")) ids.add(o.optString("productId"));
        return ids;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        String p = o.optString("obfuscatedProfileId", null);
        return p == null ? null : new AccountIdentifiers(p);
    }
}
