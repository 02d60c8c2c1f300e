/*
 * Declares an empty final class that has no members or behavior.
 */
package com.evdarix.dependencyinjection;

public final class DiResources {
}
