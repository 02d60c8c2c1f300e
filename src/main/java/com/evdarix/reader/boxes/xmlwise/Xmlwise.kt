package com.evdarix.reader.boxes.xmlwise

import java.io.File
import java.io.IOException
import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import org.w3c.dom.Document
import org.xml.sax.InputSource

/**
 * XmlWise - a facade for parsing DOM-XML
 */
object Xmlwise {
    /**
     * reads a xml-file and returns a wrapped xml-node
     *
     * @param filename path of the xml-file
     * @return the wrapped root element
     */
    @Throws(IOException::class, XmlParseException::class)
    fun loadXml(filename: String): XmlElement = loadXml(File(filename))

    /**
     * reads a xml-file and returns a wrapped xml-node
     *
     * @param file the xml-file
     * @return the wrapped root element
     */
    @Throws(IOException::class, XmlParseException::class)
    fun loadXml(file: File?): XmlElement {
        return XmlElement(loadDocument(file).documentElement)
    }

    /**
     * loads and returns a Document-Object
     *
     * @param file the xml-file
     * @return the parsed document
     */
    @Throws(IOException::class, XmlParseException::class)
    @JvmOverloads
    fun loadDocument(file: File?, validate: Boolean = false): Document {
        return try {
            DocumentBuilderFactory.newInstance().let {
                it.isValidating = validate
                val builder = it.newDocumentBuilder()
                builder.parse(file)
            }
        } catch (ioException: IOException) {
            throw ioException
        } catch (exception: Exception) {
            throw XmlParseException(exception)
        }
    }

    /**
     * creates a wrapped xml-node from a string
     *
     * @param xml the xml content
     * @return the wrapped root element
     */
    @Throws(XmlParseException::class)
    @JvmStatic
    fun createXml(xml: String): XmlElement = XmlElement(createDocument(xml).documentElement)


    /**
     * creates a Document from a string
     *
     * @param xml the xml content
     * @return the parsed document
     */
    @Throws(XmlParseException::class)
    @JvmOverloads
    fun createDocument(xml: String,
             validate: Boolean = false,
             loadExternalDTD: Boolean = false
    ): Document {
        return try {
            DocumentBuilderFactory.newInstance().let {
                it.setAttribute(
                    "http://apache.org/xml/features/nonvalidating/load-external-dtd",
                    loadExternalDTD
                )
                it.isValidating = validate
                return it.newDocumentBuilder()
                    .parse(InputSource(StringReader(xml)))
            }
        } catch (exception: Exception) {
            throw XmlParseException(exception)
        }
    }

    /**
     * escapes xml-characters (i.e. `<` to `&lt;`)
     *
     * @param stringToEscape the text to escape
     * @return the escaped text
     */
    @JvmStatic
    fun escapeXML(stringToEscape: String): String {
        val length = stringToEscape.length
        if (length == 0) return ""

        val sb = StringBuilder(length)

        for (c in stringToEscape) {
            when (c) {
                '<' -> sb.append("&lt;")
                '>' -> sb.append("&gt;")
                '&' -> sb.append("&amp;")
                '"' -> sb.append("&quot;")
                '\'' -> sb.append("&apos;")
                else -> sb.append(c)
            }
        }

        return sb.toString()
    }
}
