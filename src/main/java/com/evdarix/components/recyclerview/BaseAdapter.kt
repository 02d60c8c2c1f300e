/*
 * Generic RecyclerView adapter over a list that can be replaced. The item count and view types
 * come from that list, and binding is handed to each holder's bind, so subclasses only need to
 * create holders.
 */
package com.evdarix.components.recyclerview

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<T : BaseAdapter.ItemData>(
	var items: List<T>,
) : RecyclerView.Adapter<BaseAdapter.ViewHolder<T>>() {

	override fun getItemCount(): Int = items.size

	override fun getItemViewType(position: Int): Int = items[position].viewType

	/**
	 * Swaps in the whole list and redraws every row, with no diffing against the old items.
	 */
	fun replaceItems(newItems: List<T>) {
		this.items = newItems
		notifyDataSetChanged()
	}

	override fun onBindViewHolder(holder: ViewHolder<T>, position: Int) {
		val item = items[position]
		holder.bind(item)
	}

	abstract class ViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
		abstract fun bind(data: T)
	}

	abstract class ItemData(val viewType: Int)
}
