/*
 * Declares an empty final class that has no members or behavior.
 */
package com.evdarix.domain;

public final class DomainResources {
}
