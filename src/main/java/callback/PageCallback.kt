package callback

import com.evdarix.onereader.data.product.Page

/**
 * A tap on a flat-plan page. Holders call it as a function.
 */
interface PageCallback {
    fun onPageSelected(page: Page)

    operator fun invoke(page: Page) = onPageSelected(page)
}
