/*
 * Shows a searchable list of titles. On view creation it loads every stored title, sorted by
 * position, into a TitlesAdapter. Each text change then narrows the list with a case-insensitive
 * name match. A tapped row travels through a shared MutableLiveData to this fragment, which
 * replaces itself with a title pager.
 */
package com.evdarix.mlks.module.kiosk.search

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import com.evdarix.lib.mlkc.model.KCTitle
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.mlks.databinding.FragmentSearchBinding
import com.evdarix.mlks.module.base.KSFragment
import com.evdarix.mlks.module.base.KSModuleInterface
import com.evdarix.mlks.module.kiosk.KSTitlePagerFragment
import io.realm.RealmResults

class SearchFragment : KSFragment(), KSModuleInterface {
    private var binding: FragmentSearchBinding? = null
    private lateinit var liveDataClickListener: MutableLiveData<KCTitle>
    lateinit var adapter: TitlesAdapter
    private var results: RealmResults<KCTitle>? = null

    /**
     * Throws if used before onCreateView or after onDestroyView, because binding is null outside
     * that span.
     */
    private val requireBinding get() = binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentSearchBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding keeps the fragment from holding on to the destroyed view hierarchy.
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard opened by the search field when the screen leaves the
        // foreground.
        val inputMethodManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(requireBinding.editText.windowToken, 0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRootActivity?.appConfiguration?.let {
            requireBinding.searchConstraint.setBackgroundColor(it.navigationTintColorComplement())
        }

        startCircularReveal(view, false)

        // Order matters here: the listener must exist before setupRecyclerView hands it to the
        // adapter, and the adapter must exist before loadTitles assigns its list.
        liveDataClickListener = MutableLiveData()
        setupRecyclerView()
        loadTitles()
        observeTitleClicks()
        setupSearchField()
    }

    private fun setupRecyclerView() {
        requireBinding.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // Falls back to 0 without a configuration; TitleViewHolder reads 0 as no tint, so the
        // layout's own colors stay.
        val colorRes = mRootActivity?.appConfiguration?.navigationTintColor(rootActivity) ?: 0
        adapter = TitlesAdapter(colorRes, liveDataClickListener)
        requireBinding.recyclerView.adapter = adapter
    }

    private fun loadTitles() {
        val realm = Utils.getRealmInstance()
        // The live query result is kept for later filtering, while the adapter starts with
        // detached copies of the same titles.
        results = realm.where(
            KCTitle::class.java
        ).findAll().sort("position")

        results?.let { adapter.dataList = realm.copyFromRealm(it) }
    }

    private fun observeTitleClicks() {
        liveDataClickListener.observe(viewLifecycleOwner) { item ->
            openTitlePager(item)
        }
    }

    private fun openTitlePager(item: KCTitle?) {
        // First category of the title that actually lists it
        val category = item?.categories?.firstOrNull { it.titles.contains(item) }
        // category is null when item is null or when none of its categories lists it.
        val fragment = KSTitlePagerFragment.newInstance(category, item)

        // Replace the search screen with the title pager
        mRootActivity?.let {
            // The top back-stack entry is popped before the push, so the pager takes its place
            // rather than stacking on top of it.
            it.supportFragmentManager.popBackStackImmediate()
            it.pushFragmentToBackStack(fragment)
        }
    }

    private fun setupSearchField() {
        requireBinding.editText.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                override fun afterTextChanged(s: Editable?) {
                    // Each keystroke filters the full results, not the adapter's current list. An
                    // empty query matches every title, and a title with a null name never matches.
                    // For example, "mon" matches "Le Monde" but not "Times".
                    val filteredMap = results?.filter { item ->
                            item.name?.contains(s.toString(), ignoreCase = true) == true
                        }
                    adapter.dataList = if (filteredMap?.isNotEmpty() == true) filteredMap else ArrayList()
                    adapter.notifyDataSetChanged()
                }
            }
        )
    }
}
