/*
 * Splits a mailto URL into to, cc, bcc, subject and body lists or strings for a MailLinkBox.
 * Fields the URL does not supply stay null.
 */
package com.evdarix.reader.boxes.converter

import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.MailLinkBox
import com.evdarix.reader.boxes.BoxConverter
import java.net.URLDecoder

/**
 * Converter for [MailLinkBox]
 */
class MailLinkBoxConverter: BoxConverter<String> {

    override fun convert(box: Box, data: String): MailLinkBox {
        var bcc: Array<String>? = null
        var cc: Array<String>? = null
        var to: Array<String>? = null

        var subject: String? = null
        var body: String? = null

        // Only the first "mailto:" is removed, and case is ignored.
        val mailWithoutScheme = Regex("(?i)mailto:").replaceFirst(data, "")
        val mailAndParams = mailWithoutScheme.replaceFirst("?", "&").split("&").toTypedArray()

        // With no parameters, the remaining text is split on commas into recipients, without URL
        // decoding.
        if( mailAndParams.size >= 2 ) {
            // Any further "?" left in the address part starts a cc list, with an optional "cc="
            // prefix.
            val mailAndTo = mailAndParams[0].split("?").toTypedArray()
            to = if( mailAndTo.isNotEmpty() ) mailAndTo[0].split(",").toTypedArray() else null
            cc = if( mailAndTo.size > 1 ) {
                mailAndTo[1] = Regex("cc=").replaceFirst(mailAndTo[1], "")
                mailAndTo[1].split(",").toTypedArray()
            } else null

            for(i in 1 until mailAndParams.size ) {
                val param = mailAndParams[i].split("=").toTypedArray()
                // Parameters without exactly one "=" are ignored. Values are URL-decoded as UTF-8,
                // keys match case-sensitively, unknown keys are skipped, and a cc parameter
                // replaces a cc taken from the address part.
                if( param.size == 2 ) {

                    val key = param[0]
                    val value = URLDecoder.decode(param[1], "UTF-8")

                    when(key) {
                        "cc" -> cc = value.split(",").toTypedArray()
                        "bcc" -> bcc = value.split(",").toTypedArray()
                        "subject" -> subject = value
                        "body" -> body = value
                    }

                }

            }
        } else {
            to = mailWithoutScheme.split(",").toTypedArray()
        }

        return MailLinkBox(
            x = box.x, y = box.y, width = box.width, height = box.height, type = box.type, icon = box.icon,
            to = to, cc = cc, bcc = bcc, subject = subject, body = body
        )

    }

}
