// Stand-in for Google Play Billing's AccountIdentifiers: the obfuscated profile id of a purchase.
package com.android.billingclient.api;

public final class AccountIdentifiers {
    private final String profileId;

    AccountIdentifiers(String profileId) { this.profileId = profileId; }

    public String getObfuscatedProfileId() { return profileId; }
}
