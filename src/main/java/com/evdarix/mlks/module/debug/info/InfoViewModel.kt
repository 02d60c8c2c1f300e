/*
 * Builds one debug info string and publishes it through a read-only LiveData that InfoFragment
 * observes.
 */
package com.evdarix.mlks.module.debug.info

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.mlks.config.KSConfiguration
import com.evdarix.mlks.utils.Utils
import java.util.Locale

class InfoViewModel : ViewModel() {
    private val mutableAppInfo = MutableLiveData<String>()
    fun getAppInfo(): LiveData<String> = mutableAppInfo

    fun getInfo(kcContext: KCContext, ksConfiguration: KSConfiguration, appName: String) {
        val currentInfo: String = Utils.getTechnicalInfosForEmailSignature(
            kcContext,
            appName,
            ksConfiguration.appVersion(),
            "${ksConfiguration.appBuildNumber()}",
            Locale.getDefault().displayCountry
        )
        // The technical info and the configuration's signature text are joined by a newline.
        // Setting value directly requires the main thread, and each call replaces the previous
        // text.
        mutableAppInfo.value = "$currentInfo\n${ksConfiguration.textToAddToMailSignature()}"
    }
}
