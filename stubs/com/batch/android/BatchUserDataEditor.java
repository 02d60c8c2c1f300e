/*
 * Stand-in for the Batch SDK's user data editor (not served): it keeps and saves nothing.
 */
package com.batch.android;

public class BatchUserDataEditor {
    public BatchUserDataEditor setIdentifier(String identifier) {
        return this;
    }

    public void save() {
    }
}
