/*
 * Reader view model over the whole article list: the start index seeds pageIndex, and each state
 * refresh or bookmark change reloads the articles from the session's product repository and picks
 * the one at pageIndex.
 */
package app.article.viewmodel

import android.content.SharedPreferences
import com.evdarix.onereader.data.session.ReaderSession
import models.ReaderState

class AllArticlesViewModel(
    readerSession: ReaderSession,
    initialIndex: Int,
    sharedPreferences: SharedPreferences
) : ArticleReaderViewModel(
    readerSession,
    sharedPreferences
) {

    var previewMode = false

    init {
        pageIndex = initialIndex
    }

    override fun onStateRefresh() {
        onBookmarkUpdated()
    }

    override fun onBookmarkUpdated() {
        readerSession.productRepository.getAllArticles({ articles ->
            updateItems(ArrayList(articles))
            // pageIndex must be a valid index into the returned list; an empty list has none.
            val firstArticle = articles[pageIndex]
            // Only a change of article id calls notifyArticlesOpened; reloading the same article
            // just swaps in the fresh instance.
            if (currentArticle?.id != firstArticle.id) {
                currentArticle = firstArticle
                notifyArticlesOpened()
                return@getAllArticles
            }
            currentArticle = firstArticle
        }) { error -> contentState.postValue(ViewState.ErrorState(error)) }
    }

    override fun buildToolbarState(): ReaderState {
        var state: ReaderState? = null
        currentArticle?.issue?.also { issue ->
            state = ReaderState.generate(readerSession.readerSettings, issue)
        }
        // Without an issue on the current article, the last toolbar state is reused, then a state
        // built from settings alone.
        return state ?: toolbarState.value ?: ReaderState.generate(readerSession.readerSettings)
    }

    override fun shouldShowNextArticle(): Boolean {
        return previewMode
    }
}
