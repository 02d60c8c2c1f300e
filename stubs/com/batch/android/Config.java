/*
 * Stand-in for the Batch SDK's configuration (not served).
 */
package com.batch.android;

public class Config {
    public final String apiKey;
    public boolean canUseAdvertisingID = true;
    public boolean canUseAdvancedDeviceInformation = true;

    public Config(String apiKey) {
        this.apiKey = apiKey;
    }

    public Config setCanUseAdvertisingID(boolean canUse) {
        canUseAdvertisingID = canUse;
        return this;
    }

    public Config setCanUseAdvancedDeviceInformation(boolean canUse) {
        canUseAdvancedDeviceInformation = canUse;
        return this;
    }
}
