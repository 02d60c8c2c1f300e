/*
 * Loads a release directory and serves it through ProductRepository. init creates a Foundation
 * context, takes the first product from the release manifest, SAX-parses that product's
 * material.xml into an XmlPdfMaterialParser, and builds a Summary when the product has one. The
 * other methods read page, box, title and date data from materialParser, build file paths under
 * product.uri.path, and report most failures through error callbacks instead of throwing. init
 * must run before any method that reads materialParser, product or context, because those lateinit
 * properties stay unset until then. Boxes are parsed per page and passed through migrateBox, which
 * picks a converter by box type.
 */
package com.evdarix.reader

import android.content.Context
import android.net.Uri
import android.util.Log

import com.evdarix.foundation.Foundation
import com.evdarix.foundation.Product
import com.evdarix.foundation.Release
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.BoxType
import com.evdarix.onereader.data.product.PageDirection
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.repository.ProductRepository
import com.evdarix.reader.boxes.BoxesParser
import com.evdarix.reader.boxes.converter.ArticleBoxConverter
import com.evdarix.reader.boxes.converter.AudioBoxConverter
import com.evdarix.reader.boxes.converter.ExternalLinkBoxConverter
import com.evdarix.reader.boxes.converter.HTMLBoxConverter
import com.evdarix.reader.boxes.converter.IconBoxConverter
import com.evdarix.reader.boxes.converter.InternalLinkBoxConverter
import com.evdarix.reader.boxes.converter.MailLinkBoxConverter
import com.evdarix.reader.boxes.converter.SlideShowBoxConverter
import com.evdarix.reader.boxes.converter.VideoBoxConverter
import com.evdarix.reader.summary.Article
import com.evdarix.reader.summary.Summary

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.util.Calendar
import java.util.Date

import javax.xml.parsers.SAXParserFactory

import org.xml.sax.InputSource

/**
 * readerSettings is shared by the article conversions and by the subtitle date formatter.
 */
open class XmlPdfReaderDataSource(
    val readerSettings: ReaderSettings
) : ProductRepository {
    companion object {
        val TAG = XmlPdfReaderDataSource::class.java.name
    }

    /**
     * Set in init to the first manifest product; its uri path is the base directory for
     * material.xml, PDFs, images and thumbnails.
     */
    lateinit var product: Product
    /**
     * Stays null unless Summary.isProductWithSummary accepts the product; the article lookups then
     * return null, and ArticleBoxConverter receives null.
     */
    private var summary: Summary? = null

    /**
     * Holds the application context rather than the context passed in, so a shorter-lived caller
     * context is not kept.
     */
    internal lateinit var context: Context

    // Parser
    lateinit var materialParser: XmlPdfMaterialParser

    /**
     * Throws ProductCorruptedError when the manifest lists no products and ignores any products
     * after the first. A missing material.xml or malformed XML throws out of init, and
     * materialParser is then assigned but not filled.
     */
    @Suppress("TooGenericExceptionThrown")
    fun init(context: Context, releasePath: String) {
        val foundation = Foundation.createContext(context.applicationContext)
        this.context = context.applicationContext

        val release = Release(foundation, releasePath)
        val products = release.manifest.products

        product = products.getOrNull(0) ?: throw ReaderError.ProductError.ProductCorruptedError("No product found in manifest")

        // Namespace awareness is enabled before the SAXParser is created, so the material parser
        // receives namespace-resolved element names.
        val saxParser = SAXParserFactory.newInstance().apply { isNamespaceAware = true }.newSAXParser()
        val xmlReader = saxParser.xmlReader

        materialParser = XmlPdfMaterialParser()
        xmlReader.contentHandler = materialParser

        // use closes the stream even when parse throws.
        FileInputStream("${product.uri.path}/material.xml").use {
            val inputSource = InputSource(it)
            xmlReader.parse(inputSource)
        }

        if (Summary.isProductWithSummary(product)) {
            summary = Summary(product)
        }
    }

    // --- Mode
    @Deprecated(
        message = "Use getMode() instead",
        replaceWith = ReplaceWith("getMode()")
    )
    /**
     * Delegates to the interface default; getMode is the method implemented here.
     */
    override fun isSinglePDF() = super.isSinglePDF()

    /**
     * The mode comes from HD PDF sources with any "#..." suffix removed; pages without an hdPage
     * are skipped, yet pageCount still counts them. Example: three pages using a.pdf#1, a.pdf#2,
     * a.pdf#3 give one distinct file, so SINGLE_PDF; p1.pdf, p2.pdf, p3.pdf give three distinct
     * files, equal to pageCount, so ONE_PDF_PER_PAGE; a.pdf, a.pdf, b.pdf give
     * MULTI_PDF_MULTI_PAGE.
     */
    override fun getMode(): ProductRepository.ReleaseMode {
        val pageCount = materialParser.mPages.size

        // We check if there is a pdf per page by comparing the HD pdf paths size with the page count
        // the number of pdf paths = page count means every page uses a different path
        val hdPdfSrc = materialParser.mPages.mapNotNull { page ->
            page.hdPage?.src?.split("#")?.first()
        }

        // SINGLE_PDF is tested first, so a one-page release is reported as SINGLE_PDF even though
        // its count also equals pageCount.
        return if (hdPdfSrc.distinct().size == 1) {
            ProductRepository.ReleaseMode.SINGLE_PDF
        } else if (hdPdfSrc.distinct().size == pageCount) {
            ProductRepository.ReleaseMode.ONE_PDF_PER_PAGE
        } else {
            ProductRepository.ReleaseMode.MULTI_PDF_MULTI_PAGE
        }
    }

    // --- Product
    @Suppress("TooGenericExceptionCaught")
    override fun getProduct(
        onSuccessListener: (product: com.evdarix.onereader.data.product.Product?) -> Unit,
        onErrorListener: (error: ReaderError) -> Unit
    ) {
        // Any throwable from buildProduct, including a missing title or bad date digits, becomes
        // ProductCorruptedError.
        try {
            onSuccessListener(buildProduct())
        } catch (throwable: Throwable) {
            onErrorListener(ReaderError.ProductError.ProductCorruptedError("Product data is invalid", throwable))
        }
    }

    @Deprecated(
        message = "Use getResourcePDFFileName(pageNumber) instead",
        replaceWith = ReplaceWith("getResourcePDFFileName(pageNumber)")
    )
    override fun getIssueID() = super.getIssueID()

    /**
     * Produces "src#pageNumber", the HD file followed by the page index inside it. getPage runs
     * with no catch here, so an unknown page number throws PageRenderError to the caller.
     */
    override fun getResourcePDFFileName(pageNumber: Int): String {
        val page = getPage(pageNumber)
        return "${page.hdPage?.src}#${page.hdPage?.pageNumber}"
    }

    @Suppress("TooGenericExceptionCaught")
    override fun getResourcePDF(
        pageNumber: Int,
        onSuccessListener: (inputStream: InputStream?, pageNumber: Int?) -> Unit,
        onErrorListener: (error: ReaderError) -> Unit
    ) {
        // getPage runs before the try, so an unknown page number throws to the caller instead of
        // reaching onErrorListener.
        val page = getPage(pageNumber)
        val src = page.hdPage?.src
        val pdfPath = "${product.uri.path}/$src"
        try {
            // The file must exist at the plain path even for encrypted pages, which are then
            // opened through product with the relative src.
            if (!File(pdfPath).exists()) throw FileNotFoundException("File not found: $pdfPath")
            val inputStream = if (page.hdPage?.isEncrypted == true) {
                product.openEncryptedInputStream(src)
            } else {
                FileInputStream(File(pdfPath))
            }
            // The caller receives an open stream and must close it. A null from the encrypted open
            // fails at !! and is reported as PagePDFRenderError. The page index defaults to 1 when
            // the HD page has none.
            onSuccessListener(inputStream!!, page.hdPage?.pageNumber ?: 1)
        } catch (throwable: Throwable) {
            onErrorListener(
                ReaderError.IssueError.PagePDFRenderError(
                    "Resource PDF not found for page $pageNumber",
                    throwable
                )
            )
        }
    }

    @Suppress("TooGenericExceptionCaught")
    override fun getResourceLDUri(
        pageNumber: Int,
        onSuccessListener: (uri: Uri?) -> Unit,
        onErrorListener: (error: ReaderError) -> Unit
    ) {
        try {
            // getPage runs inside the try here, so an unknown page reaches onErrorListener. The
            // Uri is a scheme-less path, and nothing checks that the file exists.
            val path = "${product.uri.path}/${getPage(pageNumber).ldPageSrc}"
            val uri = Uri.parse(path)
            onSuccessListener(uri)
        } catch (throwable: Throwable) {
            onErrorListener(ReaderError.IssueError.PageImageRenderError("Resource LD not found for page $pageNumber", throwable))
        }
    }

    @Suppress("TooGenericExceptionCaught")
    override fun getResourceThumbnailUri(
        pageNumber: Int,
        onSuccessListener: (uri: Uri?) -> Unit,
        onErrorListener: (error: ReaderError) -> Unit
    ) {
        try {
            // Built like the LD Uri, with the same lookup and error handling.
            val thumbnailPath = "${product.uri.path}/${getPage(pageNumber).thumbnailSrc}"
            val uri = Uri.parse(thumbnailPath)
            onSuccessListener(uri)
        } catch (throwable: Throwable) {
            onErrorListener(ReaderError.IssueError.PageThumbnailRenderError("Resource thumbnail not found for page $pageNumber", throwable))
        }
    }

    // Converts a parsed box according to its type, null when the data does not fit
    private fun migrateBox(
        box: com.evdarix.onereader.data.product.Box,
        data: Any?
    ): com.evdarix.onereader.data.product.Box? {
        // For the string-based types, data that is not a String makes the box null. INTERNAL_LINK
        // turns text such as "12" into page 12, and non-numeric text throws NumberFormatException
        // rather than returning null.
        return when (box.type) {
            BoxType.ARTICLE -> {
                val text = data as? String ?: return null
                ArticleBoxConverter(readerSettings, summary).convert(box, text)
            }

            BoxType.INTERNAL_LINK -> {
                val text = data as? String ?: return null
                InternalLinkBoxConverter().convert(box, text.toInt())
            }

            BoxType.MAIL_LINK -> {
                val text = data as? String ?: return null
                MailLinkBoxConverter().convert(box, text)
            }

            BoxType.LINK -> {
                val text = data as? String ?: return null
                ExternalLinkBoxConverter().convert(box, text)
            }

            BoxType.VIDEO -> {
                val text = data as? String ?: return null
                VideoBoxConverter(product).convert(box, text)
            }

            BoxType.SLIDESHOW -> {
                val text = data as? String ?: return null
                SlideShowBoxConverter(product).convert(box, text)
            }

            BoxType.AUDIO -> {
                val text = data as? String ?: return null
                AudioBoxConverter(product).convert(box, text)
            }

            BoxType.HTML -> {
                // HTML data must be a Pair of strings (zip, root); if either half is missing or
                // not a String, the box is dropped.
                val htmlData = data as? Pair<*, *>
                val htmlZip = htmlData?.first as? String ?: return null
                val htmlRoot = htmlData.second as? String ?: return null
                HTMLBoxConverter(product).convert(box, Pair(htmlZip, htmlRoot))
            }

            BoxType.ICON -> {
                // ICON is the only type that accepts null data, which is passed on to
                // IconBoxConverter.
                val iconData = data as? String?
                IconBoxConverter(product).convert(box, iconData)
            }

            else -> box
        }
    }

    @Suppress("TooGenericExceptionCaught")
    override fun getBoxes(
        pageNumber: Int,
        onSuccessListener: (boxes: List<Box>, pageNumber: Int) -> Unit,
        onErrorListener: (error: ReaderError) -> Unit
    ) {
        try {
            // Boxes paths are keyed by page number; a page with no entry still gets
            // onSuccessListener with an empty list.
            val boxPath = materialParser.boxesPath[pageNumber]
            val boxes = boxPath?.let {
                // migrateBox is handed to BoxesParser as the per-box conversion callback.
                val parser = BoxesParser(product, it, ::migrateBox)
                parser.boxes
            } ?: emptyList()
            onSuccessListener(boxes, pageNumber)
        } catch (throwable: Throwable) {
            onErrorListener(ReaderError.IssueError.PageEnrichmentRenderError("Boxes not found for page $pageNumber", throwable))
        }
    }

    // --- Articles
    fun getEvdarixArticle(mid: String): Article? {
        // Returns null when there is no summary or no article matches; with duplicate mids, the
        // first one wins.
        val summary = summary ?: return null
        return summary.articles?.firstOrNull { it.mid == mid }
    }

    override fun getArticle(mid: String): IArticle? {
        return getEvdarixArticle(mid)?.let { it.toReaderArticle(readerSettings) }
    }

    override fun getAllArticles(
        onSuccessListener: (articles: List<IArticle>) -> Unit,
        onErrorListener: (error: ReaderError) -> Unit
    ) {
        try {
            onSuccessListener(
                summary?.articles.toReaderArticles(readerSettings)
            )
        } catch (error: Throwable) {
            onErrorListener(ReaderError.IssueError.ArticlesError("Articles could not be loaded", error))
        }
    }

    fun getEvdarixArticle(article: IArticle): Article? {
        val summary = summary ?: return null
        // An article matches only when the summary title equals article.issue?.title and both the
        // first and last pages are non-null and equal; if either page is null, nothing matches.
        return summary.articles?.firstOrNull {
            it.title == article.issue?.title &&
                article.firstPage != null && it.firstPageNumber == article.firstPage &&
                article.lastPage != null && article.lastPage == it.lastPageNumber
        }
    }

    // --- Product specifics
    /**
     * Convert product pages to issue pages
     */
    private fun toProductPages(): List<com.evdarix.onereader.data.product.Page> {
        // The ratio is width / height in floats, so 1200 by 1600 gives 0.75; a zero height gives
        // Infinity or NaN.
        return materialParser.mPages.map { page ->
            com.evdarix.onereader.data.product.Page(
                number = page.id,
                ratio = page.width.toFloat() / page.height.toFloat(),
                width = page.width.toFloat(),
                height = page.height.toFloat()
            )
        }
    }

    /**
     * A date is built only when year, month and day are all present; otherwise the subtitle is
     * null and the missing part is logged.
     */
    private fun formatIssueDate(): String? {
        val cal = Calendar.getInstance()
        val issueYear = materialParser.issueYear
        var issueDate: Date? = null
        if (issueYear != null) {
            val issueMonth = materialParser.issueMonth
            if (issueMonth != null) {
                val issueDay = materialParser.issueDay
                if (issueDay != null) {
                    // Calendar months are zero-based, so month "1" becomes index 0, January.
                    // Because getInstance is used, the time of day is the current one. Non-numeric
                    // parts throw NumberFormatException, which getProduct reports.
                    cal.set(issueYear.toInt(), issueMonth.toInt() - 1, issueDay.toInt())
                    issueDate = cal.time
                }
                else Log.d(TAG, "Issue day is null")
            }
            else Log.d(TAG, "Issue month is null")
        }
        else Log.e(TAG, "Issue year is null")
        return issueDate?.let { readerSettings.subtitleDateFormatter.format(it) }
    }

    // Get the page info from the page number (id)
    @Suppress("TooGenericExceptionThrown")
    private fun getPage(pageNumber: Int): Page {
        // Matches the page id rather than the list position, taking the first page with that id.
        return materialParser.mPages.find { it.id == pageNumber }
            ?: throw ReaderError.IssueError.PageRenderError("Page $pageNumber not found")
    }

    @Suppress("TooGenericExceptionThrown")
    private fun buildProduct(): com.evdarix.onereader.data.product.Product {
        val title = materialParser.title
            ?: throw ReaderError.ProductError.ProductCorruptedError("No title found in product")
        val dateLabel = formatIssueDate()
        // Uses LEFT_TO_RIGHT when the material gives no direction.
        val pageDirection = materialParser.navigationDirection ?: PageDirection.LEFT_TO_RIGHT
        val pages = toProductPages()
        val hasArticles = summary?.articles?.isNotEmpty() == true
        // Despite its name, hasAutogenMedia holds the ad page number itself. It is kept only when
        // a page with that id exists and is null otherwise.
        val hasAutogenMedia = materialParser.pageNumberAd?.takeIf { adMediaPageNumber ->
            materialParser.mPages.any { page ->
                page.id == adMediaPageNumber
            }
        }

        return com.evdarix.onereader.data.product.Product(
            title = title,
            subtitle = dateLabel,
            direction = pageDirection,
            pages = pages,
            hasArticles = hasArticles,
            pageNumberAd = hasAutogenMedia
        )
    }
}
