/*
 * Stand-in for the Batch SDK's event data (not served): it keeps no value.
 */
package com.batch.android;

public class BatchEventData {
    public BatchEventData put(String key, String value) {
        return this;
    }
}
