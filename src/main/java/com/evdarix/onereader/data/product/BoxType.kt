package com.evdarix.onereader.data.product

/**
 * Lists the kinds of region a Box can be tagged with.
 */
enum class BoxType {COLUMN, ARTICLE, INTERNAL_LINK, VIDEO, AUDIO, MAIL_LINK, LINK, HTML, SLIDESHOW, OTHER, ICON }
