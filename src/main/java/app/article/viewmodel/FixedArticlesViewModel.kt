/*
 * Reader view model for an article list fixed at creation, or the repository's full list when none
 * is given. loadProduct fetches the product, sets content and toolbar state, then calls
 * onBookmarkUpdated, which positions pageIndex on the current article and publishes the list.
 */
package app.article.viewmodel

import android.content.SharedPreferences
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.session.ReaderSession
import models.ReaderState

class FixedArticlesViewModel(
    readerSession: ReaderSession,
    currentArticle: IArticle?,
    val articles: List<IArticle>?,
    sharedPreferences: SharedPreferences
) : ArticleReaderViewModel(
    readerSession,
    sharedPreferences
) {

    init {
        this.currentArticle = currentArticle
    }

    val isFixedList: Boolean = true

    override fun onStateRefresh() {
        loadProduct()
    }

    override fun onBookmarkUpdated() {
        articles?.also { articles ->
            this.currentArticle?.also {
                // indexOf gives -1 when the current article is not in the list, so pageIndex
                // becomes -1.
                pageIndex = articles.indexOf(it)
            }
            updateItems(ArrayList(articles))
            notifyArticlesOpened()
            // With a supplied list the repository is never queried.
            return
        }

        readerSession.productRepository.getAllArticles({ articles ->
            this.currentArticle?.also {
                pageIndex = articles.indexOf(it)
            }
            updateItems(ArrayList(articles))
            notifyArticlesOpened()
        }) {
            // A failed fetch publishes an empty list instead of an error state.
            updateItems(ArrayList())
        }
    }

    fun loadProduct() {
        readerSession.productRepository.getProduct({ product ->
            contentState.value = ViewState.ProductState(product)
            toolbarState.value = ReaderState.generate(readerSession.readerSettings, product)
            onBookmarkUpdated()
        }, {
            contentState.value = ViewState.ErrorState(it)
        })
    }

    override fun buildToolbarState(): ReaderState {
        return toolbarState.value ?: ReaderState.generate(readerSession.readerSettings)
    }

    override fun shouldShowNextArticle(): Boolean {
        return isFixedList
    }
}
