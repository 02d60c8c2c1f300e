/*
 * Declares a final class with no members in this package.
 */
package com.evdarix.networking;

public final class AppResources {
}
