package com.evdarix.onereader.repository

import android.net.Uri
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.Product
import java.io.InputStream

/**
 * Apart from getArticle, results and failures arrive through the success and error lambdas rather
 * than return values.
 */
interface ProductRepository {

    /**
     * Manually define how pdf are released by the receiver
     *
     * SINGLE_PDF : a unique pdf that contain all the magazine
     * ONE_PDF_PER_PAGE : one pdf per page of the magazine
     * MULTI_PDF_MULTI_PAGE : several pdf with one or several pages of the magazine as content
     * */
    enum class ReleaseMode {
        SINGLE_PDF,
        ONE_PDF_PER_PAGE,
        MULTI_PDF_MULTI_PAGE
    }

    /** Get mid object
     * convert string mid into real IArticle object */
    fun getArticle(mid: String): IArticle?

    /**
     * Define how pdf are released by the receiver
     * @see [ReleaseMode]
     * */
    fun getMode(): ReleaseMode {
        // This is the default when getMode is not overridden; the deprecated isSinglePDF is not
        // consulted here.
        return ReleaseMode.ONE_PDF_PER_PAGE
    }

    /** Get product */
    fun getProduct(onSuccessListener: (product: Product?) -> Unit, onErrorListener: (error: ReaderError) -> Unit)

    /** Get file in stream according to the page */
    fun getResourcePDF(
        pageNumber: Int,
        onSuccessListener: (inputStream: InputStream?, totalPageNumber: Int?) -> Unit,
        onErrorListener: (error: ReaderError) -> Unit
    )

    /** Get file uri according to the page */
    fun getResourceLDUri(
        pageNumber: Int,
        onSuccessListener: (inputStream: Uri?) -> Unit,
        onErrorListener: (error: ReaderError) -> Unit
    )

    /** Get thumbnail uri according to the page */
    fun getResourceThumbnailUri(
        pageNumber: Int,
        onSuccessListener: (thumbnailUri: Uri?) -> Unit,
        onErrorListener: (error: ReaderError) -> Unit
    )

    /** Get zones list according to the page */
    fun getBoxes(
        pageNumber: Int,
        onSuccessListener: (boxes: List<Box>, pageNumber: Int) -> Unit,
        onErrorListener: (error: ReaderError) -> Unit
    )

    /** Get articles list */
    fun getAllArticles(
        onSuccessListener: (articles: List<IArticle>) -> Unit,
        onErrorListener: (error: ReaderError) -> Unit
    )

    /**
     * Set up the name of the file to be retrieved
     * */
    fun getResourcePDFFileName(pageNumber: Int): String {
        // With issue ID "abc", page 3 gives "abc_3.pdf#"; with the default null ID it gives
        // "file.pdf#3".
        return getIssueID()?.let { "${it}_$pageNumber.pdf#" } ?: "file.pdf#$pageNumber"
    }

    /**
     * The default getResourcePDFFileName still calls this, so overriding it changes the generated
     * file names.
     */
    @Deprecated("Use getResourcePDFFileName(pageNumber) instead", ReplaceWith("getResourcePDFFileName(pageNumber)"))
    fun getIssueID(): String? {
        return null
    }

    /**
     * The default getMode ignores this flag; override getMode to select SINGLE_PDF.
     */
    @Deprecated("Use getMode() instead", ReplaceWith("getMode()"))
    fun isSinglePDF(): Boolean {
        return false
    }
}
