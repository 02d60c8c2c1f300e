/*
 * Gathers which third-party SDKs the app configuration turns on, sorts them into consent
 * categories, and stores the user's consent choices. fillOtherApisText reads the configuration
 * once and fills five private lists. It then turns each list into display text and builds two
 * combined strings from all the lists. The save methods write the choices to PreferencesManager
 * and log each one. saveGDPRSetting also stores allSDKS, so it holds the full list only if
 * fillOtherApisText ran before it.
 */
package com.evdarix.mlks.module.gdpr

import android.content.Context
import androidx.annotation.StringRes
import com.evdarix.lib.mlkc.dependencies.managers.PreferencesManager
import com.evdarix.lib.mlkc.dependencies.managers.PreferencesManager.KEY
import com.evdarix.lib.mlkc.utilities.logger.Log
import com.evdarix.mlks.R.string
import com.evdarix.mlks.core.KSRootActivity
import com.evdarix.mlks.utils.GDPRUtils
import java.util.Date

class GdprSettingPresenter {

	/**
	 * Guards fillOtherApisText: the lists are only ever appended to and the combined strings are
	 * built with +=, so a second fill would repeat every entry.
	 */
	var apisHasBeenFilled = false
	/**
	 * Per-category lists filled by fillOtherApisText. One API can sit in two lists, since
	 * AT_INTERNET and PIANO also go into the exempted list when their exempt mode is on.
	 */
	private val adsApis = arrayListOf<GDPRUtils.ConsentAPIS>()
	private val analyticsApis = arrayListOf<GDPRUtils.ConsentAPIS>()
	private val functioningApis = arrayListOf<GDPRUtils.ConsentAPIS>()
	private val crashReportApis = arrayListOf<GDPRUtils.ConsentAPIS>()
	private val exemptedApis = arrayListOf<GDPRUtils.ConsentAPIS>()

	/**
	 * Display text for the ads list, set by fillOtherApisText; it stays empty until then, or when
	 * no ads SDK is configured.
	 */
	var adsAPI : String = ""
		get() = field
		set(value) {
			field = value
		}

	var analyticsAPI : String = ""
		get() = field
		set(value) {
			field = value
		}

	var functioningAPI : String = ""
		get() = field
		set(value) {
			field = value
		}

	var crashReportsAPI : String = ""
		get() = field
		set(value) {
			field = value
		}

	var exemptedAPI : String = ""
		get() = field
		set(value) {
			field = value
		}

	/**
	 * Enum names from all five lists, each followed by a space, e.g. "AUTHENTICATION_COOKIE
	 * EVDARIX_ANALYTICS "; saveGDPRSetting persists this value under LIST_OF_GDPR_SDKS.
	 */
	var allSDKS : String = ""
		get() = field
		set(value) {
			field = value
		}

	/**
	 * Display items of all the lists joined in the order functioning, ads, analytics, crash,
	 * exempted, which differs from the order used for allSDKS.
	 */
	var oldValueForAllSDKS : String = ""
		get() = field
		set(value) {
			field = value
		}

	private fun collectAllSdkNames() {
		functioningApis.forEach { apis -> allSDKS += "${apis.name} " }
		analyticsApis.forEach { apis -> allSDKS += "${apis.name} " }
		adsApis.forEach { apis -> allSDKS += "${apis.name} " }
		crashReportApis.forEach { apis -> allSDKS += "${apis.name} " }
		exemptedApis.forEach { apis -> allSDKS += "${apis.name} " }
	}

	private fun buildOldValueForAllSdks(context: Context) {
		functioningApis.forEach { apis -> oldValueForAllSDKS += formatApiItem(context, apis.stringRes) }
		adsApis.forEach { apis -> oldValueForAllSDKS += formatApiItem(context, apis.stringRes) }
		analyticsApis.forEach { apis -> oldValueForAllSDKS += formatApiItem(context, apis.stringRes) }
		crashReportApis.forEach { apis -> oldValueForAllSDKS += formatApiItem(context, apis.stringRes) }
		exemptedApis.forEach { apis -> oldValueForAllSDKS += formatApiItem(context, apis.stringRes) }
	}

	/**
	 * Prefixes each localized label with an HTML line break and a dash, so the items stack as a
	 * list when the text is rendered as HTML.
	 */
	private fun formatApiItem(context: Context, @StringRes api: Int) : String = "<br>- ${context.getString(api)}"

	/**
	 * Joins the items in list order; two labels A and B give "<br>- A<br>- B", and an empty list
	 * gives an empty string.
	 */
	private fun formatApiItems(context: Context, list: ArrayList<GDPRUtils.ConsentAPIS>) : String {
		var result = ""
		for (item in list) result += formatApiItem(context, item.stringRes)
		return result
	}

	fun fillOtherApisText(rootActivity: KSRootActivity) {

		if (apisHasBeenFilled) return

		val appConfiguration = rootActivity.appConfiguration

		// The authentication cookie is listed in the functioning category unconditionally; every
		// other entry depends on a configuration check below.
		functioningApis.add(GDPRUtils.ConsentAPIS.AUTHENTICATION_COOKIE)

		if (!appConfiguration.acpmEnabled()) {
			functioningApis.add(GDPRUtils.ConsentAPIS.ACPM)
		}

		if (appConfiguration.pushEnableNotifications()) {
			functioningApis.add(GDPRUtils.ConsentAPIS.FIREBASE_MESSAGING)
			functioningApis.add(GDPRUtils.ConsentAPIS.PUSH_EVDARIX)
		}

		if (appConfiguration.googleAdsApplicationId() != null) {
			adsApis.add(GDPRUtils.ConsentAPIS.GOOGLE_ADS)
		}

		if (appConfiguration.outbrainEnabled()) {
			adsApis.add(GDPRUtils.ConsentAPIS.OUTBRAIN)
		}

		// A null or blank id counts as not configured, and the same holds for the Adjust, Batch
		// and WonderPush keys below.
		val smartId = appConfiguration.smartAdServerPageId(rootActivity)
		if (!smartId.isNullOrBlank()) {
			adsApis.add(GDPRUtils.ConsentAPIS.SMART)
		}

		val adjustap = appConfiguration.adjustAppToken()
		if (!adjustap.isNullOrBlank()) {
			analyticsApis.add(GDPRUtils.ConsentAPIS.ADJUST)
		}

		if (appConfiguration.urbanAirshipEnabled()) {
			analyticsApis.add(GDPRUtils.ConsentAPIS.AIRSHIP)
		}

		// Only a positive site id adds AT Internet; zero or a negative id leaves it out of every
		// list.
		if (appConfiguration.xitiSiteID(rootActivity) > 0) {
			analyticsApis.add(GDPRUtils.ConsentAPIS.AT_INTERNET)
			if (appConfiguration.isExemptModeEnabled()) exemptedApis.add(GDPRUtils.ConsentAPIS.AT_INTERNET)
		}

		val batchpi = appConfiguration.batchApiKey()
		if (!batchpi.isNullOrBlank()) {
			analyticsApis.add(GDPRUtils.ConsentAPIS.BATCH)
		}

		if (appConfiguration.enableAnalytics()) {
			analyticsApis.add(GDPRUtils.ConsentAPIS.FIREBASE_ANALYTICS)
		}

		// EVDARIX_ANALYTICS is always listed, so analyticsAPI is never empty.
		analyticsApis.add(GDPRUtils.ConsentAPIS.EVDARIX_ANALYTICS)


		if (appConfiguration.localyticsEnabled()) {
			analyticsApis.add(GDPRUtils.ConsentAPIS.LOCALYTICS)
		}

		val wonder = appConfiguration.wonderPushClientId()
		if (!wonder.isNullOrBlank()) {
			analyticsApis.add(GDPRUtils.ConsentAPIS.WONDERPUSH)
		}


		appConfiguration.pianoConfiguration?.let {
			analyticsApis.add(GDPRUtils.ConsentAPIS.PIANO)
			if (it.pianoUseExemptMode()) exemptedApis.add(GDPRUtils.ConsentAPIS.PIANO)
		}

		if(appConfiguration.isSentryEnabled()){
			crashReportApis.add(GDPRUtils.ConsentAPIS.EVDARIX_CRASH)
		}

		// The texts are built only after every list is complete, so each one reflects the whole
		// configuration.
		functioningAPI = formatApiItems(rootActivity, functioningApis)
		analyticsAPI = formatApiItems(rootActivity, analyticsApis)
		adsAPI = formatApiItems(rootActivity, adsApis)
		crashReportsAPI = formatApiItems(rootActivity, crashReportApis)
		exemptedAPI = formatApiItems(rootActivity, exemptedApis)

		buildOldValueForAllSdks(rootActivity)
		collectAllSdkNames()

		apisHasBeenFilled = true
	}

	/**
	 * Stores the exempted-cookie choice, then logs it with the localized exempt title and either
	 * the authorized or the rejected text.
	 */
	fun saveExemptedSettings(context: Context, preferencesManager: PreferencesManager, exemptedCookiesEnabled: Boolean) {
		preferencesManager.save(KEY.EXEMPTED_COOKIES_ENABLED, exemptedCookiesEnabled)
		Log.i("GDPR :: " + context.getString(string.exempt_cookie_title), context.getString(if (exemptedCookiesEnabled) string.gdpr_authorized_text else string.gdpr_rejected_text))
	}


	/**
	 * By default all three categories are accepted. Each choice is saved and then logged. After
	 * that the cookie policy is marked as shown, and the change time is saved as epoch
	 * milliseconds from Date().time. Finally allSDKS is saved as the list the consent applied to.
	 */
	fun saveGDPRSetting(context: Context, preferencesManager: PreferencesManager, analyticsEnabled: Boolean = true, adsEnabled: Boolean = true, crashReportEnabled: Boolean = true) {
		preferencesManager.save(KEY.ADS_ENABLED, adsEnabled)
		Log.i("GDPR :: " + context.getString(string.gdpr_ads_title), context.getString(if (adsEnabled) string.gdpr_authorized_text else string.gdpr_rejected_text))
		preferencesManager.save(KEY.ANALYTICS_ENABLED, analyticsEnabled)
		Log.i("GDPR :: " + context.getString(string.gdpr_analytics_title), context.getString(if (analyticsEnabled) string.gdpr_authorized_text else string.gdpr_rejected_text))
		preferencesManager.save(KEY.CRASH_REPORT_ENABLED, crashReportEnabled)
		Log.i("GDPR :: " + context.getString(string.gdpr_crash_title), context.getString(if (crashReportEnabled) string.gdpr_authorized_text else string.gdpr_rejected_text))

		preferencesManager.save(KEY.DID_SHOW_COOKIES_POLICY, true)
		preferencesManager.save(KEY.LAST_TIME_CHANGED_COOKIES, Date().time)
		preferencesManager.save(KEY.LIST_OF_GDPR_SDKS, allSDKS)
	}

}
