package models

import androidx.annotation.DrawableRes
import com.evdarix.onereader.data.article.ArticleIssue
import com.evdarix.onereader.data.product.Product
import com.evdarix.onereader.data.session.ReaderSettings

/**
 * What the reader toolbar shows: title, subtitle and the logo, as a server URL or as local
 * drawables for each display mode.
 */
class ReaderState(
    private val title: String,
    private val subtitle: String?,
    private val logoUrl: String? = null,
    @DrawableRes private val logoRes: Int? = null,
    @DrawableRes private val lightLogoRes: Int? = null,
    @DrawableRes private val darkLogoRes: Int? = null
) {
    fun getTitle() = title

    fun getSubtitle() = subtitle

    fun getLogoUrl() = logoUrl

    fun getLogoRes() = logoRes

    fun getLightLogoRes() = lightLogoRes

    fun getDarkLogoRes() = darkLogoRes

    object Defaults {
        /** A state with the given texts and the settings' local logos. */
        fun create(readerSettings: ReaderSettings, title: String, subtitle: String?) = ReaderState(
            title = title,
            subtitle = subtitle,
            logoRes = readerSettings.logo,
            lightLogoRes = readerSettings.logoLight,
            darkLogoRes = readerSettings.logoDark
        )
    }

    companion object {
        /** The toolbar of a product (its title, subtitle and logo), or of the settings alone. */
        fun generate(readerSettings: ReaderSettings, product: Product? = null) = ReaderState(
            product?.title ?: "", product?.subtitle, product?.logoImage,
            readerSettings.logo, readerSettings.logoLight, readerSettings.logoDark
        )

        /** The toolbar of the issue an article belongs to. */
        fun generate(readerSettings: ReaderSettings, issue: ArticleIssue) = ReaderState(
            issue.title ?: "", issue.subtitle, issue.logoUrl,
            readerSettings.logo, readerSettings.logoLight, readerSettings.logoDark
        )

        fun from(readerSettings: ReaderSettings): ReaderState = generate(readerSettings)
    }
}
