/*
 * Empty abstract class that declares no members for subclasses.
 */
package com.evdarix.mlks.core;

public abstract class CoreMarkerBase {
}
