/*
 * Holds a drawable resource id in a static, non-final int field.
 */
package com.evdarix.mlks.batch;

public final class AppResources {
    public static final class drawable {
        public static int app_logo = 2131165303;
    }
}
