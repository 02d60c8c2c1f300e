/*
 * Holds one home menu entry: its type and position, changeable title and icon resource ids, an
 * optional extra string, and a selectable flag.
 */
package com.evdarix.mlks.module.home.models

import com.evdarix.mlks.config.menu.KSMenuTypeItem

data class HomeMenuItemModel(val type: KSMenuTypeItem,
                             val index: Int,
                             var titleResId: Int,
                             var iconResId: Int,
                             val extra: String? = null,
                             val isSelectable: Boolean = true)
