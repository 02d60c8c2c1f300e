package com.evdarix.lib.mlkc.utilities

/**
 * Generic holder for an optional value
 */
data class Optional<M>(val value: M?)
