/*
 * Displays tutorial pages in a RecyclerView: each page's layout id serves as its view type, so
 * onCreateViewHolder inflates that layout and onBindViewHolder hands the row view to the page's
 * onInit to fill it.
 */
package com.evdarix.mlks.module.tutorial

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evdarix.lib.mlkc.model.Tutorial

class TutorialsAdapter(
    private val tutorialScreen: List<Tutorial>
) : RecyclerView.Adapter<TutorialsAdapter.TutorialViewHolder>() {

    /**
     * Pages sharing a layout id share recycled holders; the super result is ignored.
     */
    override fun getItemViewType(position: Int): Int {
        super.getItemViewType(position)
        return tutorialScreen[position].layoutId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TutorialViewHolder {
        val inflatedView = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return TutorialViewHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: TutorialViewHolder, position: Int) {
        val tutorial = tutorialScreen[position]
        tutorial.onInit(holder.itemView)
    }

    override fun getItemCount(): Int {
        return tutorialScreen.size
    }

    class TutorialViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
