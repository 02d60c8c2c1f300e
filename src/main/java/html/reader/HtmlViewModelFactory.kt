/*
 * Supplies the box and decompressor that HtmlViewModel takes in its constructor, and returns an
 * HtmlViewModel whatever class is asked for.
 */
package html.reader

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evdarix.onereader.data.product.HTMLBox

class HtmlViewModelFactory(
    private val htmlBox: HTMLBox,
    private val htmlFileDecompressProvider: HtmlFileDecompressor,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return HtmlViewModel(htmlBox, htmlFileDecompressProvider) as T
    }


}
