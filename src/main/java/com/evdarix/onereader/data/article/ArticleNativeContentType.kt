/*
 * Names each kind of block that native article content can take, from paragraphs to parallax.
 */
package com.evdarix.onereader.data.article

/**
 * Types of native article content.
 */
enum class ArticleNativeContentType {
    PARAGRAPH,
    HEADING,
    INTERTITLE,
    SECTION,
    NOTE,
    DROP_CAP,
    PARENT_ISSUE,
    QUOTE,
    QUESTION,
    ANSWER,
    SUB_THEME,
    QUOTE_AUTHOR,
    HEADER_NO_IMAGE,
    PARALLAX
}
