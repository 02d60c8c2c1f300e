/*
 * Binds one title row: it shows the name, tints the text and separator when a color is given, and
 * sends taps into the shared click LiveData.
 */
package com.evdarix.mlks.module.kiosk.search

import android.view.View
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.evdarix.lib.mlkc.model.KCTitle
import com.evdarix.mlks.AppResources

class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val titleText: TextView = itemView.findViewById(AppResources.id.kc_title_text)
    private val separator: View = itemView.findViewById(AppResources.id.viewSeparator)

    fun bindView(kcTitle: KCTitle, textColor: Int, liveDataClickListener: MutableLiveData<KCTitle>) {
        // A value of 0 means no tint, so the layout's colors stay as they are.
        if (textColor != 0) {
            titleText.setTextColor(textColor)
            separator.setBackgroundColor(textColor)
        }
        titleText.text  = kcTitle.name
        // Set again on every bind because holders are recycled; postValue delivers the title to
        // observers on the main thread.
        itemView.setOnClickListener { liveDataClickListener.postValue(kcTitle) }
    }
}
