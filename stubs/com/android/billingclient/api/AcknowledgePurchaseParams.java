// Stand-in for Google Play Billing's AcknowledgePurchaseParams (the stand-in client refuses every
// acknowledgement, so the token is not kept).
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        public Builder setPurchaseToken(String token) { return this; }

        public AcknowledgePurchaseParams build() { return new AcknowledgePurchaseParams(); }
    }
}
