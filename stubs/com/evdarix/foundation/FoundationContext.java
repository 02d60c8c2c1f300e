/*
 * Stand-in for the legacy reader SDK's context, which holds the app's and the user's licence data for
 * the native content driver. No licence is had here: both are empty, so the driver (CLayer) refuses
 * every encrypted content.
 */
package com.evdarix.foundation;

import android.content.Context;

public class FoundationContext {

    public final Context context;

    public FoundationContext(Context context) {
        this.context = context;
    }

    public byte[] getApp() {
        return new byte[0];
    }

    public byte[] getUsr() {
        return new byte[0];
    }
}
