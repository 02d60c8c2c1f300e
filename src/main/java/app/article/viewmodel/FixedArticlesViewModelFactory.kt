/*
 * Builds a FixedArticlesViewModel from the session, starting article, optional article list and
 * preferences held by the factory.
 */
package app.article.viewmodel

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.session.ReaderSession

class FixedArticlesViewModelFactory(
    private val readerSession: ReaderSession,
    private val article: IArticle?,
    private val articles: List<IArticle>?,
    private val sharedPreferences: SharedPreferences
) : ViewModelProvider.Factory {

    /**
     * create ignores modelClass and always returns a FixedArticlesViewModel cast to T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return FixedArticlesViewModel(readerSession, article, articles, sharedPreferences) as T
    }
}
