/*
 * Builds a TitleViewModel with the given configuration and returns it for any requested class
 * through an unchecked cast.
 */
package com.evdarix.mlks.module.kiosk.title

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evdarix.mlks.config.KSConfiguration

class TitleViewModelFactory constructor(
    private val configuration: KSConfiguration
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        TitleViewModel(configuration) as T
}
