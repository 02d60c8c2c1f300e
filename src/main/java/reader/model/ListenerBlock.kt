/*
 * Bundles the success and failure callbacks that a page loader notifies.
 */
package reader.model

import com.evdarix.onereader.data.error.ReaderError

data class ListenerBlock(
        val onSuccessListener: (filename: String, page: Int) -> Unit,
        val onErrorListener: (error: ReaderError) -> Unit
)
