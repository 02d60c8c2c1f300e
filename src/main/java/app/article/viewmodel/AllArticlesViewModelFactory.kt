/*
 * Builds an AllArticlesViewModel from the session, start index and preferences held by the
 * factory.
 */
package app.article.viewmodel

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evdarix.onereader.data.session.ReaderSession

class AllArticlesViewModelFactory(
    private val readerSession: ReaderSession,
    private val index: Int,
    private val sharedPreferences: SharedPreferences
) : ViewModelProvider.Factory {

    /**
     * create ignores modelClass and always returns an AllArticlesViewModel cast to T.
     */
    @Suppress("unchecked_cast")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return AllArticlesViewModel(readerSession, index, sharedPreferences) as T
    }
}
