package com.evdarix.reader.boxes.xmlwise

/**
 * Thrown when an XML document cannot be parsed.
 */
class XmlParseException(cause: Throwable) : Exception(cause)
