/*
 * Copies five string resource ids from the library's R.string into static fields of
 * AppResources.string, which are set when that nested class is first loaded and then read from
 * there.
 */
package com.evdarix.lib.mlkc;

/**
 * The resources of Kiosk Core that its classes name.
 */
public final class AppResources {

    public static final class string {
        public static int kc_choose_google_account_description = R.string.kc_choose_google_account_description;

        public static int multiple_account_warning = R.string.multiple_account_warning;

        public static int navigation_drawer_close_kcdebug = R.string.navigation_drawer_close_kcdebug;

        public static int navigation_drawer_open_kcdebug = R.string.navigation_drawer_open_kcdebug;

        public static int toast_no_network = R.string.toast_no_network;
    }
}
