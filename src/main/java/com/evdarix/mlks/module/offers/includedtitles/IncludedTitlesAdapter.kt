/*
 * Shows a term's name as a header row, followed by one row for each version with its name and a
 * cover image. Position 0 is always the header, and every later position maps to versions[position
 * - 1]. getItemCount, getItemViewType, onCreateViewHolder and onBindViewHolder all rely on that
 * same one-row offset. A single view holder class binds both layouts. The cover comes from a Realm
 * query for the version's issues sorted by date, taking the first one.
 */
package com.evdarix.mlks.module.offers.includedtitles

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evdarix.lib.mlkc.model.KCIssue
import com.evdarix.lib.mlkc.model.KCTerm
import com.evdarix.lib.mlkc.model.KCVersion
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.mlks.R

class IncludedTitlesAdapter(kcTerm: KCTerm) : RecyclerView.Adapter<IncludedTitlesAdapter.SubscriptionViewHolder>() {

    private val term: KCTerm = kcTerm

    /**
     * Reassigning this list calls no notify method, so the fragment sets it before it attaches the
     * adapter to the RecyclerView.
     */
    var versions: List<KCVersion> = mutableListOf()

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            TYPE_TITLE
        } else {
            TYPE_ITEM
        }
    }

    override fun getItemCount(): Int {
        // The extra row is the header, so an empty list still gives a count of 1 with only the
        // header shown.
        return versions.size + 1
    }

    override fun onBindViewHolder(holder: SubscriptionViewHolder, position: Int) {
        if (position == 0) {
            holder.bindHeaderTitle(term.name ?: "")
        } else {
            // The index is shifted past the header, so for example position 3 binds versions[2].
            holder.bindView(versions[position - 1])
        }
    }

    /**
     * viewType comes from getItemViewType, and any value other than TYPE_ITEM inflates the header
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionViewHolder {
        return SubscriptionViewHolder(
            LayoutInflater.from(parent.context).inflate(
                if (viewType == TYPE_ITEM)
                    R.layout.item_offer_included_titles
                else R.layout.item_offer_included_header, parent, false
            )
        )
    }

    class SubscriptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Only the header layout holds subscription_title, so this is called only for position 0.
         */
        fun bindHeaderTitle(subscriptionName: String) {
            val textView = itemView.findViewById<TextView>(R.id.subscription_title)
            textView.text = subscriptionName
        }

        fun bindView(kcVersion: KCVersion) {
            val cover = itemView.findViewById<ImageView>(R.id.imageCover)
            val title = itemView.findViewById<TextView>(R.id.versionTitle)
            // Earliest issue of this version provides the cover image
            Utils.getRealmInstance().let { realm ->
                realm.where(KCIssue::class.java)
                    .equalTo("parentVersion.objectId", kcVersion.objectId)
                    .sort("date")
                    .findAll()
                    .firstOrNull()
                    ?.let { issue ->
                        Glide.with(cover)
                            .load(KCIssue.cover(issue))
                            .into(cover)
                    }
            }
            title.text = kcVersion.name
        }

    }

    /**
     * getItemViewType returns these values and onCreateViewHolder compares against them, so the
     * two must stay distinct.
     */
    companion object {
        const val TYPE_TITLE = 0
        const val TYPE_ITEM = 1
    }

}
