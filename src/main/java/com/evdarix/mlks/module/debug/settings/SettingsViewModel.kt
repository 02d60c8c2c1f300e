/*
 * Holds three boolean settings as LiveData for the settings screen and stores changes through a
 * PreferencesManager. Call updatePreferencesManager first: it loads every stored flag and enables
 * saving. Before that call, the update methods change only the LiveData. Each flag is exposed only
 * as read-only LiveData, so only this class sets the values.
 */
package com.evdarix.mlks.module.debug.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evdarix.lib.mlkc.dependencies.managers.PreferencesManager

class SettingsViewModel : ViewModel() {
    /**
     * Stays null until updatePreferencesManager runs. While it is null, the save calls below are
     * skipped.
     */
    private var preferencesManager: PreferencesManager? = null

    /**
     * No initial value, so observers receive nothing until a load or an update.
     */
    private val _oneReaderState = MutableLiveData<Boolean>()
    private val oneReaderData: LiveData<Boolean> = _oneReaderState
    val oneReaderViewModel: LiveData<Boolean> get() = oneReaderData

    private val _faceCropState = MutableLiveData<Boolean>()
    private val faceCropData: LiveData<Boolean> = _faceCropState
    val faceCropViewModel: LiveData<Boolean> get() = faceCropData

    private val _textToSpeechState = MutableLiveData<Boolean>()
    private val textToSpeechData: LiveData<Boolean> = _textToSpeechState
    val textToSpeechViewModel: LiveData<Boolean> get() = textToSpeechData

    fun updateFaceCrop(isActive: Boolean) {
        preferencesManager?.save(PreferencesManager.KEY.SMART_CROP_ENABLED, isActive)
        // setValue must run on the main thread. Here that is the switch listener's thread.
        _faceCropState.value = isActive
    }

    fun updateOneReader(isActive: Boolean) {
        preferencesManager?.save(PreferencesManager.KEY.ONE_READER_ENABLED, isActive)
        _oneReaderState.value = isActive
    }

    fun updatePreferencesManager(preferencesManager: PreferencesManager) {
        this.preferencesManager = preferencesManager
        // A flag that was never stored is read as false.
        _oneReaderState.value = preferencesManager.getSync(PreferencesManager.KEY.ONE_READER_ENABLED, false)
        _faceCropState.value = preferencesManager.getSync(PreferencesManager.KEY.SMART_CROP_ENABLED, false)
        _textToSpeechState.value = preferencesManager.getSync(PreferencesManager.KEY.TEXT_TO_SPEECH_ENABLED, false)
    }

    fun updateTextToSpeech(isActive: Boolean) {
        preferencesManager?.save(PreferencesManager.KEY.TEXT_TO_SPEECH_ENABLED, isActive)
        _textToSpeechState.value = isActive
    }
}
