package com.evdarix.lib.mlkc.dependencies.repository.stats

/**
 * Represents the string base version of the stats tags
 * @property time : Timestamp of this stat instance
 * @param T, U, V, W : variables representing the type of tags, can be any type
 * @property tag1 : Type [T] can be of any type, helps identify this stat instance
 * @property tag2 : Type [U] see [tag1]
 * @property tag3 : Type [V] see [tag2]
 * @property tag4 : Type [W] see [tag3]
 */
data class StatsTags<T, U, V, W>(
    val time: String,
    val tag1: T? = null,
    val tag2: U? = null,
    val tag3: V? = null,
    val tag4: W? = null
)
