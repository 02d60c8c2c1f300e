/*
 * Runs one library tab as a fragment: the tab's type comes from its arguments, and a live Realm
 * query feeds its grid. query builds the issue list from the type and the optional titleMid
 * filter. onCreateView sizes the grid, wraps the query in IssuesAdapter and, when the
 * configuration allows it, fills a spinner whose choice resets titleMid and swaps the adapter's
 * data. An adapter observer and the spinner both call updateEmptyView. That method reads the
 * binding that onDestroyView clears, so a callback that arrives after the view is gone does
 * nothing.
 */
package com.evdarix.mlks.module.library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdarix.lib.mlkc.context.RequestContext
import com.evdarix.lib.mlkc.model.KCIssue
import com.evdarix.lib.mlkc.model.KCTitle
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.mlks.AppResources
import com.evdarix.mlks.core.ui.issue.KSIssueView
import com.evdarix.mlks.databinding.FragmentLibraryPageBinding
import com.evdarix.mlks.module.base.KSFragment
import com.evdarix.mlks.utils.KSActionsUtils
import io.realm.RealmRecyclerViewAdapter
import io.realm.RealmResults
import io.realm.Sort

/**
 * One tab of the library: the downloaded issues (MY_EDITIONS) or the issues the user has a right
 * to (MY_PURCHASES), in a grid, with an optional title filter. A tap opens or downloads the issue;
 * a long press on a downloaded issue removes its content.
 */
class KSLibraryPageFragment : KSFragment() {

    enum class Type { MY_EDITIONS, MY_PURCHASES }

    companion object {
        private const val TYPE_KEY = "type"

        fun newInstance(type: Type): KSLibraryPageFragment = KSLibraryPageFragment().apply {
            arguments = Bundle().apply { putString(TYPE_KEY, type.name) }
        }
    }

    private var binding: FragmentLibraryPageBinding? = null
    private var titleMid: String? = null

    private val type: Type
        get() = Type.valueOf(arguments?.getString(TYPE_KEY) ?: Type.MY_EDITIONS.name)

    private fun query(): RealmResults<KCIssue> {
        // Previews carry a right of their own but are no edition nor purchase.
        var query = Utils.getRealmInstance().where(KCIssue::class.java).equalTo("isPreview", false)
        // MY_EDITIONS keeps issues marked inLibrary, and MY_PURCHASES keeps those with hasRight.
        // When titleMid is set, it narrows either list to issues whose version's parent title has
        // that mid. Results are ordered newest date first.
        query = if (type == Type.MY_EDITIONS) query.equalTo("inLibrary", true) else query.equalTo("hasRight", true)
        titleMid?.let { query = query.equalTo("parentVersion.parentTitle.mid", it) }
        return query.findAll().sort("date", Sort.DESCENDING)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val activity = mRootActivity ?: return null
        val configuration = activity.appConfiguration
        val binding = FragmentLibraryPageBinding.inflate(inflater, container, false)
        this.binding = binding

        binding.fragmentLibraryPageEmpty.setText(AppResources.string.ks_library_empty_text)
        val recyclerView = binding.fragmentLibraryPageIssues
        // Integer division of the screen width by the configured cell width, with a floor of one
        // column. For example, 1080 px over 320 px cells gives 3 columns. A cell wider than the
        // screen gives 0, which becomes 1.
        val columns = maxOf(1, resources.displayMetrics.widthPixels / configuration.issueViewCellWidth(activity))
        recyclerView.layoutManager = GridLayoutManager(activity, columns)
        recyclerView.adapter = IssuesAdapter(query())
        // The list changes as issues are downloaded or deleted: the empty text follows it.
        recyclerView.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = updateEmptyView()
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = updateEmptyView()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = updateEmptyView()
        })

        if (configuration.libraryAllowTitleFilter()) {
            // Titles are sorted by name, and position 0 is the all-titles entry, so spinner
            // position i above 0 maps to titles[i - 1].
            val titles = Utils.getRealmInstance().where(KCTitle::class.java).findAll().sort("name").toList()
            val names = listOf(getString(AppResources.string.fragment_library_page_filter_all_titles)) + titles.map { it.name }
            binding.fragmentLibraryPageFilterButton.adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, names)
            binding.fragmentLibraryPageFilterButton.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Picking the first entry clears the filter, and any other entry picks that
                    // title's mid. A fresh query then replaces the adapter's data.
                    titleMid = if (position == 0) null else titles[position - 1].mid
                    (binding.fragmentLibraryPageIssues.adapter as IssuesAdapter).updateData(query())
                    updateEmptyView()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        } else {
            binding.fragmentLibraryPageFilterButtonContainer.visibility = View.GONE
        }
        // Sets the empty text once for the initial results, before any change reaches the
        // observer.
        updateEmptyView()
        return binding.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun updateEmptyView() {
        val binding = binding ?: return
        // A missing adapter counts as zero items, so the empty text shows in that case.
        val empty = (binding.fragmentLibraryPageIssues.adapter?.itemCount ?: 0) == 0
        binding.fragmentLibraryPageEmpty.visibility = if (empty) View.VISIBLE else View.GONE
    }

    private inner class IssuesAdapter(issues: RealmResults<KCIssue>) :
        RealmRecyclerViewAdapter<KCIssue, KSIssueView.Holder>(issues, true) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KSIssueView.Holder {
            // mRootActivity must be non-null whenever the grid creates a cell, because the !!
            // throws otherwise.
            val activity = mRootActivity!!
            val issueView = KSIssueView(activity)
            issueView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                activity.appConfiguration.issueViewCellHeight(activity))
            return KSIssueView.Holder(issueView)
        }

        override fun onBindViewHolder(holder: KSIssueView.Holder, position: Int) {
            val issue = getItem(position) ?: return
            val issueView = holder.issueView
            issueView.setIssue(issue)
            issueView.setOnClickListener {
                // Hands the issue and its cover image view to KSActionsUtils.requestIssueContent
                // with an empty request context. Nothing happens if the fragment no longer has its
                // activity.
                mRootActivity?.let { KSActionsUtils.requestIssueContent(it, issue, RequestContext.none(), issueView.getmCoverView().imageView) }
            }
            issueView.setOnLongClickListener {
                val activity = mRootActivity ?: return@setOnLongClickListener false
                // Only the downloaded-issues tab removes content. Returning false on the other tab
                // leaves the long press unconsumed.
                if (type != Type.MY_EDITIONS) return@setOnLongClickListener false
                KCIssue.removeContent(activity.kcContext, issue, null)
                true
            }
        }

        override fun onViewRecycled(holder: KSIssueView.Holder) {
            super.onViewRecycled(holder)
            holder.issueView.recycle()
        }
    }
}
