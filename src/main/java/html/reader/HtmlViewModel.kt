/*
 * Holds the loading state of the HTML archive for the reader screen. The init block sets
 * LoadingState and starts decompressAsync once per view model instance, so a view model that is
 * reused does not extract again. The callback turns a null directory into ErrorState and any other
 * directory into SUCCESS carrying it.
 */
package html.reader

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evdarix.onereader.data.product.HTMLBox
import java.io.File

class HtmlViewModel(
    private val htmlBox: HTMLBox,
    private val htmlFileDecompressProvider: HtmlFileDecompressor,
): ViewModel() {

    // region VARIABLES

    private val mutableState = MutableLiveData<ViewState>()
    val state: LiveData<ViewState> = mutableState

    // endregion

    // region PRIVATE

    private fun loadHtml() {
        mutableState.value = ViewState.LoadingState
        htmlFileDecompressProvider.decompressAsync(htmlBox) {
            mutableState.value = when(it) {
                null -> ViewState.ErrorState
                else -> ViewState.SUCCESS(it)
            }
        }
    }

    // endregion

    // region CALLBACKS

    init {
        loadHtml()
    }

    // endregion

    // region UTILS

    sealed class ViewState {
        object LoadingState : ViewState()
        data class SUCCESS(val htmlFile: File) : ViewState()
        object ErrorState : ViewState()
    }

    // endregion

}
