/*
 * Shows one setting for exempted cookies: a switch, an HTML description and a save button.
 * onCreateView builds the view binding, and onViewCreated then loads the app name, the theme
 * colour and the preferences manager before wiring the switch, description and button. The switch
 * starts from the stored preference, but only the save button hands its state to the presenter,
 * then goes back.
 */
package com.evdarix.mlks.module.gdpr

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import com.evdarix.components.utils.setHTMLText
import com.evdarix.lib.mlkc.dependencies.managers.PreferencesManager
import com.evdarix.mlks.AppResources
import com.evdarix.mlks.core.KSApplication
import com.evdarix.mlks.databinding.FragmentSettingCookiesExemptBinding
import com.evdarix.mlks.module.base.KSFragment

class ExemptedCookiesFragment : KSFragment() {

    companion object {
        /**
         * The presenter is only assigned here, so the fragment must be built through this method
         * before its view exists.
         */
        fun newInstance(presenter: GdprSettingPresenter): ExemptedCookiesFragment {
            return ExemptedCookiesFragment().apply {
                this.presenter = presenter
            }
        }
    }

    /**
     * Set only between onCreateView and onDestroyView; getBinding() throws outside that span.
     */
    private var binding: FragmentSettingCookiesExemptBinding? = null

    lateinit var presenter: GdprSettingPresenter
    lateinit var preferencesManager: PreferencesManager
    lateinit var appName: String
    lateinit var otherApis: String
    lateinit var mainColor: String

    @SuppressLint("ResourceType")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        appName = (rootActivity.appConfiguration.kioskTitle(requireContext()))
        otherApis = (getString(AppResources.string.gdpr_other_apis))

        // For example, "#FF112233" has length 9, so substring(3, 9) gives "112233" and the result
        // is "#112233"; a 7-character "#112233" is kept as is.
        mainColor = getString(AppResources.color.theme_main_tint_color)
        // Drop the alpha part of a "#AARRGGBB" colour string
        if (mainColor.length > 8) mainColor = "#" + mainColor.substring(3, 9)

        // Throws ClassCastException if the application object is not a KSApplication.
        preferencesManager = ((requireContext().applicationContext) as KSApplication).dependencies.preferencesManager

        // Must run after the fields above: the switch reads preferencesManager and the description
        // uses mainColor and appName.
        initFunctioningSwitch()
        updateDescription()
        setupSaveButton()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding makes any later getBinding() call throw rather than touch a
        // destroyed view.
        binding = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentSettingCookiesExemptBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun getTitle(ctx: Context): String = ctx.getString(AppResources.string.exempt_cookie_toolbar)

    private fun getBinding(): FragmentSettingCookiesExemptBinding {
        return binding!!
    }

    private fun initFunctioningSwitch() {
        val onCheckedChangedListener = CompoundButton.OnCheckedChangeListener { switchCompatButton, isChecked ->
            updateSwitchText(switchCompatButton, isChecked)
        }
        // The listener goes on first so that restoring the saved value, true when unset, also
        // updates the label; a switch left unchecked keeps its layout text.
        getBinding().cookiesExemptFunctioningSwitch.setOnCheckedChangeListener(onCheckedChangedListener)
        getBinding().cookiesExemptFunctioningSwitch.isChecked = preferencesManager.getSync(PreferencesManager.KEY.EXEMPTED_COOKIES_ENABLED, true)
    }

    private fun updateSwitchText(button: CompoundButton, isChecked: Boolean) {
        with(button) {
            text = if (isChecked)
                getString(AppResources.string.gdpr_authorized_text)
            else
                getString(AppResources.string.gdpr_rejected_text)
        }
    }

    private fun setupSaveButton() {
        getBinding().saveButton.setOnClickListener {
            onSaveClicked(it)
        }
    }

    private fun onSaveClicked(view: View) {
        // The switch state is stored only here; leaving the screen any other way drops the change.
        presenter.saveExemptedSettings(
            rootActivity,
            preferencesManager,
            getBinding().cookiesExemptFunctioningSwitch.isChecked
        )
        rootActivity.onBackPressed()
    }

    private fun updateDescription() {
        getBinding().apply {
            // The format string gets mainColor and appName twice each, in that order. Each
            // occurrence of the otherApis text is then replaced by presenter.exemptedAPI before
            // the result is rendered as HTML.
            cookiesExemptFunctioningDescription.setHTMLText(
                getString(AppResources.string.exempt_cookie_description, mainColor, appName, mainColor, appName).replace(otherApis, presenter.exemptedAPI)
            )
        }
    }

}
