/*
 * Display modes, each with an integer config value; the default is AUTO when reader settings
 * enable it, otherwise LIGHT.
 */
package com.evdarix.onereader.data

import com.evdarix.onereader.data.session.ReaderSettings

enum class DisplayMode(val config: Int) {
  DARK(2), LIGHT(1), AUTO(-1);

  companion object {
    fun defaultFrom(readerSettings: ReaderSettings): DisplayMode {
      return if (readerSettings.shouldEnableAutoDisplayMode) AUTO else LIGHT
    }
  }
}
