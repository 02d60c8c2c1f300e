/*
 * Shows a privacy-consent screen with switches for analytics, ads and crash reports, a functioning
 * section and an optional exempted-cookies link. onViewCreated first loads the app name, the
 * placeholder text and the theme color, and asks the presenter to fill its API-name strings. Each
 * bind method then formats a localized HTML text, swaps the placeholder for the presenter's API
 * list and sets the switch from stored preferences. The ads and crash sections are hidden when
 * their API list is empty. Both buttons pass the result to the presenter and then close the screen
 * with a back press.
 */
package com.evdarix.mlks.module.gdpr

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import com.evdarix.components.utils.setHTMLText
import com.evdarix.components.utils.visible
import com.evdarix.lib.mlkc.dependencies.managers.PreferencesManager
import com.evdarix.mlks.AppResources
import com.evdarix.mlks.core.KSApplication
import com.evdarix.mlks.databinding.FragmentSettingGdprBinding
import com.evdarix.mlks.module.base.KSFragment

class GDPRSettingFragment : KSFragment() {

    /**
     * Null outside the span between onCreateView and onDestroyView; the binding getter throws in
     * that span, so view code must run only while the view exists.
     */
    private var _binding: FragmentSettingGdprBinding? = null
    private val binding get() = _binding!!

    /**
     * Set in onViewCreated before any bind method runs; reading a switch default earlier would
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var preferencesManager: PreferencesManager
    private lateinit var appName: String
    /**
     * Literal text found inside the description strings; each section replaces it with its own
     * list of API names.
     */
    private lateinit var otherAPis: String
    private lateinit var mainColor: String

    /**
     * Public so the same instance, with its filled API strings, can be handed to
     * ExemptedCookiesFragment.
     */
    val presenter = GdprSettingPresenter()

    override fun getTitle(ctx: Context) = ctx.getString(AppResources.string.home_menu_consent)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = FragmentSettingGdprBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the fragment does not keep destroyed views; binding throws again
        // until the next onCreateView.
        _binding = null
    }

    @SuppressLint("ResourceType")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Retrieve app name to inject in the description texts
        appName = getRootActivity().appConfiguration.kioskTitle(requireContext())
        otherAPis = getString(AppResources.string.gdpr_other_apis)
        // The color resource is read as text. For example "#FF1A2B3C" has length 9, substring(3,
        // 9) gives "1A2B3C" and the result is "#1A2B3C"; a 7-character "#1A2B3C" is kept as it is.
        mainColor = getString(AppResources.color.theme_main_tint_color)
        // Drop the alpha channel of an "#AARRGGBB" color
        if (mainColor.length > 8) mainColor = "#" + mainColor.substring(3, 9)

        // The cast assumes the application class is KSApplication; any other class throws
        // ClassCastException here.
        this.preferencesManager =
            (requireContext().applicationContext as KSApplication).dependencies.preferencesManager

        // Retrieve the API names to inject in the description texts
        this.presenter.fillOtherApisText(getRootActivity())

        // The header format takes color and name twice, in alternating order, to match its
        // positional arguments.
        binding.gdprHeaderDescription.setHTMLText(
            getString(
                AppResources.string.gdpr_header,
                mainColor,
                appName,
                mainColor,
                appName
            )
        )

        // Listeners are registered before the bind methods, so a stored value that changes a
        // switch's checked state also updates its label.
        setupSwitchListeners()
        bindAnalyticsSection()
        bindAdsSection()
        bindFunctioningSection()
        bindCrashSection()
        bindExemptCookies()
        setupButtons()
    }

    private fun setupSwitchListeners() {
        val checkedListener =
            CompoundButton.OnCheckedChangeListener { compoundButton, isChecked ->
                updateSwitchText(
                    compoundButton,
                    isChecked
                )
            }

        binding.gdprCrashSwitch.setOnCheckedChangeListener(checkedListener)
        binding.gdprAnalyticsSwitch.setOnCheckedChangeListener(checkedListener)
        binding.gdprAdsSwitch.setOnCheckedChangeListener(checkedListener)
        binding.gdprFunctioningSwitch.setOnCheckedChangeListener(checkedListener)
    }

    /**
     * The label shows the authorized or rejected text, not a fixed caption, so it always matches
     * the switch state.
     */
    private fun updateSwitchText(view: CompoundButton, isChecked: Boolean) {
        view.text = getString(
            if (isChecked) AppResources.string.gdpr_authorized_text else AppResources.string.gdpr_rejected_text
        )
    }

    fun bindCrashSection() {
        // With no crash-report API names the whole group, title and switch, is hidden.
        if (this.presenter.crashReportsAPI.isEmpty()) {
            // If settings not available hide whole group (title and switch)
            binding.gdprCrashGroup.visibility = View.GONE
        } else {
            binding.gdprCrashGroup.visibility = View.VISIBLE
            binding.gdprCrashDescription.setHTMLText(
                this.getString(
                    AppResources.string.gdpr_crash_description,
                    mainColor,
                    appName
                ).replace(
                    otherAPis,
                    this.presenter.crashReportsAPI
                )
            )
            binding.gdprCrashSwitch.isChecked = this.preferencesManager.getSync(
                PreferencesManager.KEY.CRASH_REPORT_ENABLED,
                false
            )
        }
    }

    fun bindExemptCookies() {
        // With no exempted APIs the link views keep their layout visibility and get no click
        // handler.
        if (this.presenter.exemptedAPI.isEmpty()) return
        binding.gdprExemptCookie.visible()
        binding.gdprExemptLearnMore.visible()


        binding.gdprExemptLearnMore.setOnClickListener { onExemptCookiesClicked() }
        binding.gdprExemptCookie.text = getString(AppResources.string.exempt_cookie_header)
        // Needed so that links inside the header text respond to taps.
        binding.gdprExemptCookie.movementMethod = LinkMovementMethod.getInstance()

    }

    fun bindFunctioningSection() {
        // Informational only: it has no switch, is always shown and is not included when saving.
        binding.gdprFunctioningDescription.setHTMLText(
            getString(
                AppResources.string.gdpr_functioning_description,
                mainColor,
                appName
            ).replace(otherAPis, this.presenter.functioningAPI)
        )
    }

    fun bindAnalyticsSection() {
        binding.gdprAnalyticsDescription.setHTMLText(
            getString(
                AppResources.string.gdpr_analytics_description,
                mainColor,
                appName,
                mainColor,
                appName,
                mainColor,
                appName
            ).replace(otherAPis, this.presenter.analyticsAPI)
        )
        // Defaults to unchecked when no analytics preference is stored.
        binding.gdprAnalyticsSwitch.isChecked = this.preferencesManager.getSync(
            PreferencesManager.KEY.ANALYTICS_ENABLED,
            false
        )
    }

    fun bindAdsSection() {
        // With no ads API names the ads group is hidden and its switch is left unchanged.
        if (this.presenter.adsAPI.isEmpty()) {
            binding.gdprAdsGroup.visibility = View.GONE
        } else {
            binding.gdprAdsDescription.setHTMLText(
                getString(
                    AppResources.string.gdpr_ads_description,
                    mainColor,
                    appName,
                    mainColor,
                    appName,
                    mainColor,
                    appName,
                    mainColor,
                    appName
                ).replace(otherAPis, this.presenter.adsAPI)
            )
            binding.gdprAdsSwitch.isChecked = this.preferencesManager.getSync(
                PreferencesManager.KEY.ADS_ENABLED,
                false
            )
        }
    }

    private fun setupButtons() {
        binding.acceptAllButton.setOnClickListener {
            onAcceptAllClicked()
        }

        binding.saveButton.setOnClickListener {
            onSaveClicked()
        }
    }

    private fun onAcceptAllClicked() {
        // Uses the presenter overload that takes no switch states, unlike onSaveClicked.
        presenter.saveGDPRSetting(getRootActivity(), preferencesManager)
        getRootActivity().onBackPressed()
    }

    private fun onSaveClicked() {
        // Switch states are passed in the order analytics, ads, crash.
        presenter.saveGDPRSetting(
            getRootActivity(),
            preferencesManager,
            binding.gdprAnalyticsSwitch.isChecked,
            binding.gdprAdsSwitch.isChecked,
            binding.gdprCrashSwitch.isChecked
        )
        getRootActivity().onBackPressed()
    }

    private fun onExemptCookiesClicked() {
        // Passes this presenter along, so the child screen reads the same exempted-API data that
        // was filled here.
        getRootActivity().pushFragmentToBackStack(
            ExemptedCookiesFragment.newInstance(
                this.presenter
            )
        )
    }
}
