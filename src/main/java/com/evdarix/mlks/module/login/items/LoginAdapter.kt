/*
 * Turns a list of login screen item data into rows. Each data object carries a layout id as its
 * view type, so onCreateViewHolder inflates that layout and wraps it in the matching holder class,
 * whose bind fills it from the data. The constructor copies the given items into a mutable list
 * for the base adapter.
 */
package com.evdarix.mlks.module.login.items

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evdarix.components.recyclerview.BaseAdapter
import com.evdarix.mlks.R

class LoginAdapter(items : List<LoginAdapter.ItemData>) : BaseAdapter<LoginAdapter.ItemData>(items.toMutableList()) {

    // The view type of an item is the id of the layout it is inflated from.
    abstract class ItemData(viewType: Int) : BaseAdapter.ItemData(viewType)

    abstract class ViewHolder(itemView: View) : BaseAdapter.ViewHolder<LoginAdapter.ItemData>(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseAdapter.ViewHolder<LoginAdapter.ItemData> {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(viewType, parent, false)

        /**
         * Only these three layouts are recognised; any other view type throws, so a new item kind
         * needs its own branch here and a Data class that passes its layout id.
         */
        return when (viewType) {
            R.layout.login_mail_view -> LoginMailItem(view)
            R.layout.login_section_view -> LoginSectionItem(view)
            R.layout.login_link_view -> LoginLinkItem(view)
            else -> throw RuntimeException("LoginAdapter: onCreateViewHolder: error: item not recognized: $viewType")
        }
    }

}
