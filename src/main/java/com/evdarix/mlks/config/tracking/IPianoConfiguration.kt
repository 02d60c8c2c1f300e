/*
 * Declares the Piano site number and collect domain a configuration supplies; exempt mode defaults
 * off.
 */
package com.evdarix.mlks.config.tracking

interface IPianoConfiguration {
    fun pianoSite(): Int

    fun pianoCollectDomain(): String

    fun pianoUseExemptMode(): Boolean = false
}
