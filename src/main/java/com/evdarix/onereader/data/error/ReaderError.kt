/*
 * Models reader failures as a sealed hierarchy of exceptions. Each one pairs the technical message
 * and cause passed to Exception with resource IDs for what the user sees. IssueError subtypes
 * carry only a message string resource; their drawableRes stays null because IssueError never
 * forwards one. ProductError subtypes always carry a message, an image and a title resource.
 * Because both levels are sealed, a when over ReaderError can be checked for exhaustiveness.
 */
package com.evdarix.onereader.data.error

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.evdarix.onereader.AppResources

/**
 * messageStringRes and drawableRes are open so ProductError can override them as non-null Int;
 * drawableRes defaults to null when a subtype passes nothing.
 */
sealed class ReaderError(
    message: String?,
    cause: Throwable? = null,
    @StringRes open val messageStringRes: Int?,
    @DrawableRes open val drawableRes: Int? = null
) : Exception(message, cause) {

    /**
     * Every subclass except ClientIssueError fixes its own message resource, so callers supply
     * only the log message and an optional cause.
     */
    sealed class IssueError(
        message: String?,
        cause: Throwable? = null,
        @StringRes messageStringRes: Int?
    ) : ReaderError(message, cause, messageStringRes) {

        /**
         * Here the caller chooses the message resource and may leave it null, so messageStringRes
         * can be null for this type.
         */
        class ClientIssueError(
            message: String,
            cause: Throwable? = null,
            @StringRes messageStringRes: Int? = null
        ) : IssueError(
            message = message,
            cause = cause,
            messageStringRes = messageStringRes
        )

        class ArticlesError(
            message: String,
            cause: Throwable? = null
        ) : IssueError(
            message = message,
            cause = cause,
            messageStringRes = AppResources.string.or_reader_error_articles_loading_error
        )

        class ArticleBookmarkError(
            message: String,
            cause: Throwable? = null
        ) : IssueError(
            message = message,
            cause = cause,
            messageStringRes = AppResources.string.or_reader_error_article_bookmark_error
        )

        class PageThumbnailRenderError(
            message: String,
            cause: Throwable? = null
        ) : IssueError(
            message = message,
            cause = cause,
            messageStringRes = AppResources.string.or_reader_error_page_thumbnail_render_error
        )

        class PageRenderError(
            message: String,
            cause: Throwable? = null
        ) : IssueError(
            message = message,
            cause = cause,
            messageStringRes = AppResources.string.or_reader_error_page_render_error
        )

        class PageImageRenderError(
            message: String,
            cause: Throwable? = null
        ) : IssueError(
            message = message,
            cause = cause,
            messageStringRes = AppResources.string.or_reader_error_page_image_render_error
        )

        class PagePDFRenderError(
            message: String,
            cause: Throwable? = null
        ) : IssueError(
            message = message,
            cause = cause,
            messageStringRes = AppResources.string.or_reader_error_page_pdf_render_error
        )

        class PageEnrichmentRenderError(
            message: String,
            cause: Throwable? = null
        ) : IssueError(
            message = message,
            cause = cause,
            messageStringRes = AppResources.string.or_reader_error_page_enrichment_render_error
        )

        class ArticleImageRenderError(
            message: String,
            cause: Throwable? = null
        ) : IssueError(
            message = message,
            cause = cause,
            messageStringRes = AppResources.string.or_reader_error_article_image_render_error
        )
    }

    /**
     * The inherited properties are overridden as non-null Int, so code holding a ProductError
     * reads them without null checks. The same values are also forwarded to ReaderError, so reads
     * through the base type agree. titleStringRes falls back to the shared product error title
     * unless a subclass overrides it.
     */
    sealed class ProductError(
        message: String?,
        cause: Throwable? = null,
        @StringRes override val messageStringRes: Int,
        @DrawableRes override val drawableRes: Int,
        @StringRes open val titleStringRes: Int = AppResources.string.or_reader_error_product_error_title,
    ) : ReaderError(message, cause, messageStringRes, drawableRes) {

        /**
         * Keeps the default product error title and fixes both the message and the image
         * resources.
         */
        class ProductCorruptedError(
            message: String,
            cause: Throwable? = null
        ) : ProductError(
            message = message,
            cause = cause,
            messageStringRes = AppResources.string.or_reader_error_product_corrupted_error,
            drawableRes = AppResources.drawable.or_reader_error_product_corrupted_error
        )

        /**
         * The caller supplies every resource. titleStringRes is overridden as a constructor
         * property and also passed up, which replaces the default title.
         */
        class ClientProductError(
            message: String,
            cause: Throwable? = null,
            @StringRes override val titleStringRes: Int,
            @StringRes messageStringRes: Int,
            @DrawableRes drawableRes: Int

        ) : ProductError(
            message = message,
            cause = cause,
            messageStringRes = messageStringRes,
            drawableRes = drawableRes,
            titleStringRes = titleStringRes
        )
    }
}
