package com.evdarix.lib.mlkc.config

import android.content.Context

/**
 * Reader settings supplied by the host app. Members with a body have defaults and need no
 * override. Every other member must be implemented.
 */
interface IReaderConfiguration {
    /**
     * Activate share button in reader
     */
    fun readerEnableSharing(): Boolean

    fun readerEnableArticleListening(): Boolean

    /**
     * Forces landscape mode for reader
     * @return true if landscape mode only
     */
    fun isReaderLandscapeOnly(): Boolean

    /**
     * The tutorial stays on unless an implementation overrides this.
     */
    fun readerTutorialEnabled(): Boolean =
            true

    /**
     * Define if we have double page mode or not (portrait / landscape)
     * @return true if both page are displayed at the same time
     */
    fun isReaderDoublePageMode(): Boolean

    /**
     * With the summary feature, displays or not small summary under each page
     */
    fun readerIsSummaryEnabled(): Boolean

    /**
     * With the summary feature, displays or not the images in the small summary
     */
    fun readerIsSummaryImagesEnabled(): Boolean

    /**
     * If the issue has a date superior to the actual date, you can define an amount of days
     * of reading before he's fully available
     * @param: null (default)
     */
    fun readerIssuePageReadAfter(): Int? = null

    fun readerIsTextToSpeechEnabled(): Boolean

    /**
     * May return null when no preferred language is set.
     */
    fun textToSpeechPreferredLanguage(): String?

    /**
     * Enable or disable face cropping when issue page zoom is applied.
     */
    fun readerIsFaceCropEnabled(): Boolean

    /**
     * Page printing stays off unless overridden.
     */
    fun readerIsPagePrintEnabled(): Boolean = false

    /**
     * Show the logo in the top bar of the reader
     */
    fun shouldShowLogoOnTopBar(): Boolean = true

    // region Sharing

    fun sharingIntroText(ctx: Context): String

    /**
     * Nullable, so callers must handle the case where no base URL is given.
     */
    fun sharingKioskBaseURL(): String?

    fun sharingMaxTextCharacter(): Int

    fun sharingOnlyEmail(): Boolean


    // endregion Sharing
}
