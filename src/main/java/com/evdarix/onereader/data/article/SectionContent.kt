/*
 * Article content that groups an ordered list of nested items, which may themselves be sections.
 */
package com.evdarix.onereader.data.article

data class SectionContent constructor(val items: List<ArticleNativeContent>) : ArticleNativeContent()
