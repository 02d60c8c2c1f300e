/*
 * Shows a section title in the login list; Data ties the title to the section layout, and bind
 * casts its argument, so only LoginSectionItem.Data may reach it.
 */
package com.evdarix.mlks.module.login.items

import android.view.View
import android.widget.TextView
import com.evdarix.mlks.R

class LoginSectionItem(itemView : View) : LoginAdapter.ViewHolder(itemView) {

    class Data (val title: String ) : LoginAdapter.ItemData(R.layout.login_section_view)

    private val titleView = itemView.findViewById<TextView>(R.id.login_section_title)

    override fun bind(data: LoginAdapter.ItemData) {
        data as Data
        titleView.text = data.title
    }

}
