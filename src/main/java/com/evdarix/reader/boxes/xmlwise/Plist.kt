package com.evdarix.reader.boxes.xmlwise

import android.util.Base64
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Reads an Apple XML property list: dict gives a Map, array an ArrayList, string a String, integer
 * an Int (a Long when larger), real a Double, true/false a Boolean, date a Date and data a ByteArray.
 */
object Plist {
    @Throws(IOException::class, XmlParseException::class)
    fun load(filename: String): Any? {
        val root = Xmlwise.createXml(File(filename).readText())
        return root.children.firstOrNull()?.let { parse(it) }
    }

    private fun parse(element: XmlElement): Any? = when (element.name) {
        "dict" -> element.children.chunked(2).associateTo(HashMap<String, Any?>()) { it[0].value to it.getOrNull(1)?.let { v -> parse(v) } }
        "array" -> element.children.mapTo(ArrayList()) { parse(it) }
        "string" -> element.value
        "integer" -> element.value.trim().toLong().let { if (it in Int.MIN_VALUE..Int.MAX_VALUE) it.toInt() else it }
        "real" -> element.value.trim().toDouble()
        "true" -> true
        "false" -> false
        "date" -> SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(element.value.trim())
        "data" -> Base64.decode(element.value.trim(), Base64.DEFAULT)
        else -> null
    }
}
