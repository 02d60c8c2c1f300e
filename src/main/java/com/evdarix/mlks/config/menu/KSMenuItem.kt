/*
 * Holds one menu entry: its type, ordering index, optional extra string and resource ids, and
 * selectability.
 */
package com.evdarix.mlks.config.menu

/**
 * Because this is a data class with var fields, changing index or extra alters equals and
 * hashCode. That matters while an item sits in a hash-based set or map.
 */
data class KSMenuItem(
    val type: KSMenuTypeItem,
    var index: Int,
    var extra: String? = null,
    var titleResId: Int? = null,
    var iconResId: Int? = null,
    var isSelectable: Boolean = true
) {

    fun hasIcon(): Boolean {
        return iconResId != null
    }

    fun hasTitle(): Boolean {
        return titleResId != null
    }
}
