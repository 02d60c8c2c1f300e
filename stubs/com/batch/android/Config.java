/*
 * Stand-in for the Batch SDK's configuration (not served): it keeps nothing.
 */
package com.batch.android;

public class Config {
    public Config(String apiKey) {
    }

    public Config setCanUseAdvertisingID(boolean canUse) {
        return this;
    }

    public Config setCanUseAdvancedDeviceInformation(boolean canUse) {
        return this;
    }
}
