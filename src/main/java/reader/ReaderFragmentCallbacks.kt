package reader

import android.content.Context
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.recyclerview.widget.LinearSmoothScroller
import binding.ReaderBinding
import callback.PageCallback
import com.evdarix.onereader.R
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.Page
import insets.InsetsHelper

// Small function objects the page reader hands to its adapters, observers and views; each forwards
// to the fragment.

/** A tap on a page shows or hides the app bar and the flat plan. */
internal class PageViewClick(private val fragment: ReaderFragment) : () -> Unit {
    override fun invoke() {
        fragment.toggleSheet()
    }
}

/** A tap on an enrichment box of a page. */
internal class PageEnrichmentClick(private val fragment: ReaderFragment) : (Any?) -> Unit {
    override fun invoke(box: Any?) {
        if (box is Box) fragment.handleBoxClick(box)
    }
}

/** The page zoom scale changed. */
internal class PageZoomChange(private val fragment: ReaderFragment) : (Float) -> Unit {
    override fun invoke(scale: Float) {
        fragment.onZoomChanged(scale)
    }
}

/** A page or thumbnail failed to load. */
internal class PageLoadFailure(private val fragment: ReaderFragment) : (ReaderError) -> Unit {
    override fun invoke(error: ReaderError) {
        fragment.showError(error)
    }
}

/** A tap on a flat-plan page opens that page. */
internal class PageCallbackImpl(private val fragment: ReaderFragment) : PageCallback {
    override fun onPageSelected(page: Page) {
        fragment.openPage(page.number)
    }
}

/** A tap on an article of the mini summary opens it. */
internal class FaceCropClick(private val fragment: ReaderFragment) : (IArticle) -> Unit {
    override fun invoke(article: IArticle) {
        fragment.goToArticle(article)
    }
}

/** The current article changed: the mini summary scrolls to it. */
internal class CurrentArticleObserver(private val fragment: ReaderFragment) : (Int) -> Unit {
    override fun invoke(index: Int) {
        fragment.scrollMiniSummaryTo(index)
    }
}

/** Scrolls the mini summary so that the target article comes first. */
internal class MiniSummarySmoothScroller(context: Context) : LinearSmoothScroller(context) {
    override fun getHorizontalSnapPreference() = SNAP_TO_START
}

/**
 * Edge to edge: the toolbar goes below the status bar and the flat plan above the navigation bar.
 * Tags the insets the sheet and the articles button apply while they move: the flat plan's top
 * padding once expanded, and the button's bottom margin with and without the navigation bar.
 */
internal class ReaderInsetsListener(
    private val binding: ReaderBinding,
    @Suppress("UNUSED_PARAMETER") fragment: ReaderFragment
) : (Insets) -> Unit {
    init {
        // The fragment reads these tags as Int, so they hold a value before the first insets.
        binding.zalnoLix.zalnoLixConstraint.setTag(R.id.tagPaddingTopEdged, 0)
        binding.availableArticles.setTag(
            R.id.tagMarginBottom, (binding.availableArticles.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
        )
        binding.availableArticles.setTag(R.id.tagMarginBottomEdged, 0)
    }

    override fun invoke(insets: Insets) {
        InsetsHelper.updatePadding(binding.orToolbar.root, left = insets.left, top = insets.top, right = insets.right)
        binding.zalnoLix.zalnoLixConstraint.setTag(R.id.tagPaddingTopEdged, insets.top)
        InsetsHelper.updatePadding(binding.zalnoLix.zalnoLixConstraint, left = insets.left, right = insets.right, bottom = insets.bottom)
        binding.availableArticles.setTag(R.id.tagMarginBottomEdged, insets.bottom)
    }
}
