/*
 * Wraps one Page with a flag for double-page display.
 */
package reader.model

import com.evdarix.onereader.data.product.Page

data class AdapterPageModel(
        val page : Page,
        val isDoublePageDisplay : Boolean
)
