/*
 * Describes a rectangular region, set by position and size, that carries an article; its type
 * defaults to ARTICLE.
 */
package com.evdarix.onereader.data.product

import com.evdarix.onereader.data.article.IArticle

data class ArticleBox(
        override val x: Float,
        override val y: Float,
        override val width: Float,
        override val height: Float,
        override var type: BoxType = BoxType.ARTICLE,
        override var icon: IconBox? = null,
        val article: IArticle) : Box(x, y, width, height, type, icon)
