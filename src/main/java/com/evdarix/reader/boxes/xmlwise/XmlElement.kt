package com.evdarix.reader.boxes.xmlwise

import org.w3c.dom.Element

/**
 * A parsed XML element: its name, its text and its child elements.
 */
class XmlElement(val element: Element) {
    val name: String get() = element.tagName
    val value: String get() = element.textContent

    val children: List<XmlElement>
        get() = (0 until element.childNodes.length).map { element.childNodes.item(it) }
            .filterIsInstance<Element>().map { XmlElement(it) }
}
