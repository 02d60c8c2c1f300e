/*
 * Feeds a pager from a fixed article list, building one ArticleFragment per position from the
 * article's mid. The fragments array tracks the live fragments by position: getItem adds to it,
 * destroyItem removes from it and clear empties it.
 */
package com.evdarix.mlks.module.feed.article

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.evdarix.lib.mlkc.model.feed.KCFeedArticle

class ArticlePagerAdapter (
    fragmentManager: FragmentManager,
    val articles: List<KCFeedArticle>
) : FragmentStatePagerAdapter(fragmentManager) {
    private val fragments: SparseArray<ArticleFragment> = SparseArray()

    fun clear() {
        fragments.clear()
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Removed before the superclass saves and detaches the page, keeping the array in step
        // with the live pages.
        fragments.remove(position)
        super.destroyItem(container, position, obj)
    }

    override fun getCount(): Int {
        return articles.size
    }

    override fun getItem(position: Int): Fragment {
        val fragment = ArticleFragment.newInstance(articles[position])
        fragments.put(position, fragment)
        return fragment
    }
}
