/*
 * Holds a possibly null ReaderSession and closes it when its store is cleared.
 */
package app.reader

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evdarix.onereader.data.session.ReaderSession

class ReaderViewModel(val session: ReaderSession?) : ViewModel() {

    companion object {
        fun createFactory(session: ReaderSession?): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // Ignores modelClass and always builds a ReaderViewModel around the captured
                    // session.
                    return ReaderViewModel(session) as T
                }
            }
        }
    }

    /**
     * Returns null without closing when no session is held.
     */
    fun closeSession(): Unit? = session?.close()

    override fun onCleared() {
        super.onCleared()
        closeSession()
    }
}
