/*
 * Gives a ViewModelProvider a ReaderViewModel built from the session and display mode, whatever
 * class is requested, so the unchecked cast holds only when ReaderViewModel is asked for.
 */
package viewer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.session.ReaderSession

internal class ReaderViewModelFactory(
    private val readerSession: ReaderSession,
    private val displayMode: DisplayMode
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ReaderViewModel(readerSession, displayMode) as T
    }
}
