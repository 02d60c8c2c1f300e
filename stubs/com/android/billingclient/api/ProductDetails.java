// Stand-in for Google Play Billing's ProductDetails and its offer and pricing types. The stand-in
// client never returns products; a test that needs some implements these interfaces.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetails {
    String getProductId();

    OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails();

    List<SubscriptionOfferDetails> getSubscriptionOfferDetails();

    interface OneTimePurchaseOfferDetails {
        String getPriceCurrencyCode();

        String getFormattedPrice();

        long getPriceAmountMicros();
    }

    interface SubscriptionOfferDetails {
        String getBasePlanId();

        String getOfferId();

        String getOfferToken();

        List<String> getOfferTags();

        PricingPhases getPricingPhases();
    }

    interface PricingPhases {
        List<PricingPhase> getPricingPhaseList();
    }

    interface PricingPhase {
        String getPriceCurrencyCode();

        String getFormattedPrice();

        long getPriceAmountMicros();

        String getBillingPeriod();

        int getBillingCycleCount();

        int getRecurrenceMode();
    }

    @interface RecurrenceMode { int FINITE_RECURRING = 2; }
}
