/*
 * Turns a generic Box plus typed extra data into a specialised Box, or into null.
 */
package com.evdarix.reader.boxes

import com.evdarix.onereader.data.product.Box

interface BoxConverter<T> {
    fun convert(box: Box, data: T): Box?
}
