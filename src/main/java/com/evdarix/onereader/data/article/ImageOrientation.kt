/*
 * Lists the two orientations an ImageContent can record.
 */
package com.evdarix.onereader.data.article

enum class ImageOrientation {
    PORTRAIT,
    LANDSCAPE
}
