/*
 * Stand-in for the Batch SDK's event data (not served).
 */
package com.batch.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class BatchEventData {
    public final Map<String, String> values = new LinkedHashMap<>();

    public BatchEventData put(String key, String value) {
        values.put(key, value);
        return this;
    }
}
