package com.evdarix.mlks.module.base

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Universal list adapter
 */
abstract class BaseAdapter<T : BaseAdapter.ItemData>(var items: List<T>) : RecyclerView.Adapter<BaseAdapter.ViewHolder<T>>() {

    override fun getItemCount() = items.size

    /**
     * The view type comes from each item's ItemData, so one adapter can mix several layouts.
     */
    override fun getItemViewType(position: Int) = items[position].viewType

    override fun onBindViewHolder(holder: ViewHolder<T>, position: Int) {
        holder.bind(items[position])
    }

    // Replace original items
    fun replaceItems(newItems: List<T>) {
        // The list reference is kept as given.
        items = newItems
        // No diff is computed, so every row is rebound.
        notifyDataSetChanged()
    }

    // Each subclass will implement its own Data
    abstract class ItemData(val viewType: Int)

    // Base class for view holders
    abstract class ViewHolder<T>(itemView: View): androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        abstract fun bind(data: T)
    }
}
