/*
 * Stand-in for the Batch SDK's user data editor (not served): save() applies the identifier.
 */
package com.batch.android;

public class BatchUserDataEditor {
    private String identifier;

    public BatchUserDataEditor setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public void save() {
        Batch.User.identifier = identifier;
    }
}
