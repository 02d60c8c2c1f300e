/*
 * Maps each of the three display modes to a logo resource ID, read either from reader settings or
 * from the reader state, with AUTO taking the unsuffixed logo.
 */
package branding

import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.session.ReaderSettings
import models.ReaderState

/**
 * Picks the local logo drawable for a display mode; null when none is set.
 */
object LogoResolver {

    /**
     * Passes the setting through as is, so null comes back when that mode's logo is unset.
     */
    fun resolveLogo(displayMode: DisplayMode, readerSettings: ReaderSettings): Int? = when (displayMode) {
        DisplayMode.LIGHT -> readerSettings.logoLight
        DisplayMode.DARK -> readerSettings.logoDark
        DisplayMode.AUTO -> readerSettings.logo
    }

    fun resolveModelLogo(displayMode: DisplayMode, model: ReaderState): Int? = when (displayMode) {
        DisplayMode.LIGHT -> model.getLightLogoRes()
        DisplayMode.DARK -> model.getDarkLogoRes()
        DisplayMode.AUTO -> model.getLogoRes()
    }
}
