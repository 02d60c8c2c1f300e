/*
 * Displays the versions included in a term as a two-column grid below a full-width header.
 * newInstance stores the term and the version list in lateinit properties, and onViewCreated reads
 * them to build the adapter. Both must be set before the view is created, or reading them throws.
 * The grid's span lookup mirrors the adapter's layout, with position 0 as the header.
 */
package com.evdarix.mlks.module.offers.includedtitles

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evdarix.lib.mlkc.model.KCTerm
import com.evdarix.lib.mlkc.model.KCVersion
import com.evdarix.mlks.R
import com.evdarix.mlks.module.base.KSFragment

class OffersIncludedTitlesFragment : KSFragment() {

    companion object {
        /**
         * The values live only in fields and not in the arguments Bundle, so a fragment recreated
         * by the system has neither of them set.
         */
        fun newInstance(kcTerm: KCTerm, filteredVersions: List<KCVersion>): OffersIncludedTitlesFragment {
            return OffersIncludedTitlesFragment().also { fragment ->
                fragment.kcTerm = kcTerm
                fragment.filteredVersions = filteredVersions
            }
        }
    }

    lateinit var filteredVersions: List<KCVersion>

    lateinit var kcTerm: KCTerm

    override fun getTitle(ctx: Context): String? {
        return ctx.getString(R.string.offers_title)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The value returned by super is discarded, and the inflated layout below is the view that
        // is shown.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_offers_included_offers, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val spanCount = 2
        val layoutManager = GridLayoutManager(context, spanCount)
        // Header spans the full row, titles take one cell each
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // 2 equals spanCount, so the header fills its row. For example, 5 versions lay out
                // as the header and then rows of 2, 2 and 1.
                return if (position == 0) 2 else 1
            }
        }

        requireView().findViewById<RecyclerView>(R.id.included_titles_recycler).apply {
            this.layoutManager = layoutManager
        }

        // The versions are assigned before the adapter is attached, because the adapter sends no
        // change notification when the list is set.
        val adapter = IncludedTitlesAdapter(kcTerm).apply {
            this.versions = filteredVersions
        }

        requireView().findViewById<RecyclerView>(R.id.included_titles_recycler).apply {
            this.adapter = adapter
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
