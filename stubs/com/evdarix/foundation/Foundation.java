/*
 * Stand-in for the legacy reader SDK's entry point (com.evdarix.foundation.Foundation), which is not
 * served: it hands out the SDK's context.
 */
package com.evdarix.foundation;

import android.content.Context;

public final class Foundation {

    private Foundation() {
    }

    public static FoundationContext createContext(Context context) {
        return new FoundationContext(context.getApplicationContext());
    }
}
