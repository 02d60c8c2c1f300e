/*
 * Gives a ViewModelProvider a SummaryViewModel built from the session, asset repository, optional
 * search provider, preferences, hasArticle flag and all-rubric title, whatever class is requested.
 * The unchecked cast holds only when this factory is asked for SummaryViewModel.
 */
package viewmodel

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import assets.AssetsRepository
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.feature.search.SearchProvider

class SummaryViewModelFactory(
    private val readerSession: ReaderSession,
    private val assetsRepository: AssetsRepository,
    private val newSearchProvider: SearchProvider?,
    private val appPreferences: SharedPreferences,
    private val hasArticle: Boolean,
    private val allRubricTitle: String
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        SummaryViewModel(readerSession, assetsRepository, newSearchProvider, appPreferences, hasArticle, allRubricTitle) as T
}
