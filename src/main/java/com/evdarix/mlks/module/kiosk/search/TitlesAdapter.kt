/*
 * Feeds a list of KCTitle into TitleViewHolder rows inflated from item_search_title, and passes
 * the same text color and click LiveData to every row.
 */
package com.evdarix.mlks.module.kiosk.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.evdarix.lib.mlkc.model.KCTitle
import com.evdarix.mlks.AppResources

class TitlesAdapter(@ColorRes val textColor: Int, val liveDataClickListener: MutableLiveData<KCTitle>) : RecyclerView.Adapter<TitleViewHolder>() {

    /**
     * Assigning a new list does not refresh the rows; the caller calls notifyDataSetChanged after
     * replacing it.
     */
    var dataList: List<KCTitle> = ArrayList()

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: TitleViewHolder, position: Int) {
        holder.bindView(dataList[position], textColor, liveDataClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        // attachToRoot is false because RecyclerView adds the row view itself.
        val view = inflater.inflate(AppResources.layout.item_search_title, parent, false)
        return TitleViewHolder(view)
    }
}
