/*
 * Builds document metadata and a page list from SAX callbacks by counting, per tag name, how many
 * elements are currently open. startElement raises that count and then reads the page, hdpage,
 * ldpage, thumbnail and navigation attributes. characters reads the text of the title, date,
 * preview and ad elements, and endElement lowers the count. The pages reach their final order only
 * in endDocument, so read the fields after the whole parse.
 */
package com.evdarix.reader

import com.evdarix.onereader.data.product.PageDirection
import org.xml.sax.Attributes
import org.xml.sax.helpers.DefaultHandler
import java.util.Hashtable

class XmlPdfMaterialParser: DefaultHandler() {
    var title: String? = null
    var issueYear: Int? = null
    var issueMonth: Int? = null
    var issueDay: Int? = null
    var isPreview: Boolean? = null
    var pageNumberAd: Int? = null
    var navigationDirection: PageDirection? = null
    private var keySrc: String? = null
    private var currentPage: Page? = null
    /**
     * Pages in the order their page elements open; a repeated id still adds another entry.
     */
    var mPages: ArrayList<Page> = arrayListOf()

    // Number of currently open elements per tag name
    private val elementCounts = Hashtable<String, Int>()
    /**
     * Maps a page id to its boxes attribute, which is read by qualified name; a later page with
     * the same id replaces the earlier value.
     */
    val boxesPath = mutableMapOf<Int, String>()

    private fun stripFragment(path: String?): String {
        if (path == null) throw NullPointerException("hd Src Page not valid")
        // Keeps the text before the first '#', so "a.pdf#3" gives "a.pdf"; a missing src throws
        // instead.
        return if (path.contains("#")) path.substring(0, path.indexOf("#"))
        else path
    }

    /**
     * Turns the text after the first '#' into a page number: "a.pdf#3" gives 3, while "a.pdf",
     * "a.pdf#" and "a.pdf#x" all give 1.
     */
    private fun getFragmentPage(path: String?): Int {
        return path?.let {
            try {
                it.indexOf("#").takeIf { i -> i >= 0 }?.let { index ->
                    it.substring(index + 1, it.length).toInt()
                }
            } catch (e: NumberFormatException) {
                null
            }
        } ?: 1
    }

    private fun getElementDepth(name: String): Int {
        return elementCounts[name] ?: 0
    }

    override fun characters(ch: CharArray, start: Int, length: Int) {
        // Text is used only while exactly one document element is open, and the first open element
        // matched in the chain below wins.
        val documentDepth = getElementDepth("document")
        if (documentDepth == 1){
            val s = String(ch).substring(start, length + start)
            val depth = getElementDepth("title")
            if (depth == 1) {
                // Only the first title text is kept.
                if (title == null){
                    title =  s
                }
            } else {
                if (getElementDepth("pagenumberad") == 1) {
                    // Ad, year or preview text that is not a number throws NumberFormatException
                    // out of the parse.
                    pageNumberAd = s.toInt()
                }else {
                    if (getElementDepth("issueyear") == 1) {
                        issueYear = s.toInt()
                    }else {
                        if (getElementDepth("issuemonth") == 1) {
                            // A bad month becomes 1.
                            issueMonth = try { s.toInt() } catch (e: NumberFormatException) { 1 }
                        }else {
                            if (getElementDepth("issueday") == 1) {
                                issueDay = try { s.toInt() } catch (e: NumberFormatException) { 1 }
                            }else {
                                if(getElementDepth("key src") == 1) {
                                    keySrc = s
                                }else {
                                    if (getElementDepth("ispreview") == 1) {
                                        // Only the value 1 counts as a preview, so "0" and "2"
                                        // both give false.
                                        isPreview = s.toInt() == 1
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun endDocument() {
        if (navigationDirection == PageDirection.RIGHT_TO_LEFT) {
            // Reversing once at the end keeps the pages in document order for the whole parse.
            mPages.reverse()
        }
    }

    override fun endElement(namespaceURI: String?, localName: String, qName: String?) {
        elementCounts[localName]?.let {
            // An end tag with no count is ignored, and the last close removes the entry, so
            // getElementDepth returns 0 for that tag.
            if (it <= 1) elementCounts.remove(localName)
            else elementCounts[localName] = it - 1
        }
    }

    override fun startElement(namespaceURI: String?, localName: String, qName: String?, atts: Attributes) {
        // The count is raised before the checks, so the data element itself already sees a depth
        // of 1.
        val currentCount = if (elementCounts.containsKey(localName)) elementCounts[localName]?.plus(1) else 1
        elementCounts[localName] = currentCount ?: 1
        if (getElementDepth("data") == 1) {
            if (localName == "page") {
                // A missing id, width or height throws, because the null value goes straight to
                // toInt.
                val id = atts.getValue("", "id").toInt()
                currentPage = Page(
                    id = id,
                    width = atts.getValue("", "width").toInt(),
                    height = atts.getValue("", "height").toInt()
                )
                atts.getValue("boxes")?.let {
                    boxesPath[id] = it
                }
                mPages.add(currentPage!!)
            }else {
                // Child elements count only after a page has been seen and only while exactly one
                // page element is open.
                if (currentPage != null) {
                    val depth = getElementDepth("page")
                    if (depth == 1) {
                        when (localName) {
                            "hdpage" -> {
                                val src = atts.getValue("", "src")
                                currentPage?.hdPage = HdPage(
                                    src = stripFragment(src),
                                    pageNumber = getFragmentPage(src),
                                    isEncrypted = atts.getValue("", "encrypted")
                                        ?.let { encrypted -> encrypted == "1" || encrypted == "true" }
                                        ?: false
                                )
                            }

                            "ldpage" -> currentPage?.ldPageSrc = atts.getValue("", "src")

                            "thumbnail" -> currentPage?.thumbnailSrc = atts.getValue("", "src")
                        }
                    }
                }
            }
        }else {
            if (getElementDepth("document") == 1) {
                // Navigation is read only outside a data element. Only "reverse" changes the
                // direction, which otherwise stays null.
                if (localName == "navigation") {
                    val d = atts.getValue("", "direction")
                    if (d != null) {
                        if (d == "reverse") {
                            navigationDirection = PageDirection.RIGHT_TO_LEFT
                        }
                    }
                }
            }
        }
    }



}
