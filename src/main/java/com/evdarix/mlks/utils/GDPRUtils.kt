/*
 * Shows a consent banner over a given container until a first choice is saved, and pairs each
 * listed service with the string resource of its name. The banner's three buttons either save a
 * choice through GdprSettingPresenter or open the full consent screen, and each one takes the
 * banner out through removeView. Both methods find the banner by the gdpr_container id, so the
 * layout must keep that id.
 */
package com.evdarix.mlks.utils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import com.evdarix.lib.mlkc.dependencies.managers.PreferencesManager.KEY
import com.evdarix.mlks.AppResources
import com.evdarix.mlks.core.KSApplication
import com.evdarix.mlks.core.KSRootActivity
import com.evdarix.mlks.databinding.FragmentGdprBinding
import com.evdarix.mlks.module.gdpr.GdprSettingPresenter

/**
 * The consent banner laid over the screen that holds the kiosk, library or feed, until the user
 * has made a choice once (DID_SHOW_COOKIES_POLICY), and the names of the services the consent
 * screens list.
 */
class GDPRUtils {

    enum class ConsentAPIS(@StringRes val stringRes: Int) {
        AUTHENTICATION_COOKIE(AppResources.string.gdpr_authentication_cookie),
        ACPM(AppResources.string.gdpr_acpm_cookie),
        FIREBASE_MESSAGING(AppResources.string.gdpr_firebase_messaging_cookie),
        PUSH_EVDARIX(AppResources.string.gdpr_push_evdarix_cookie),
        GOOGLE_ADS(AppResources.string.gdpr_google_ads_cookie),
        OUTBRAIN(AppResources.string.gdpr_outbrain_cookie),
        SMART(AppResources.string.gdpr_smart_cookie),
        ADJUST(AppResources.string.gdpr_adjust_cookie),
        AIRSHIP(AppResources.string.gdpr_urban_airship),
        AT_INTERNET(AppResources.string.gdpr_at_internet_cookie),
        BATCH(AppResources.string.gdpr_batch_cookie),
        FIREBASE_ANALYTICS(AppResources.string.gdpr_firebase_analytics_cookie),
        EVDARIX_ANALYTICS(AppResources.string.gdpr_evdarix_analytics_cookie),
        LOCALYTICS(AppResources.string.gdpr_localytics_cookie),
        WONDERPUSH(AppResources.string.gdpr_wonderpush_cookie),
        PIANO(AppResources.string.gdpr_piano_cookie),
        EVDARIX_CRASH(AppResources.string.gdpr_evdarix_crash_report_cookie)
    }

    companion object {

        /**
         * Adds the banner to the container once, when consent is enabled and no choice was saved.
         */
        @JvmStatic
        fun addGDPRUtils(rootActivity: KSRootActivity, container: ViewGroup) {
            val application = rootActivity.applicationContext as KSApplication
            val preferencesManager = application.dependencies.preferencesManager
            // There are three early exits: consent is off in the app configuration, a choice is
            // already saved, or this container already holds a banner. The last check keeps
            // repeated calls from stacking banners.
            if (!rootActivity.appConfiguration.isConsentEnabled()) return
            if (preferencesManager.getSync(KEY.DID_SHOW_COOKIES_POLICY, false)) return
            if (container.findViewById<View>(AppResources.id.gdpr_container) != null) return

            // attachToParent is false, so the root is added explicitly at the end, after its
            // listeners are set.
            val binding = FragmentGdprBinding.inflate(LayoutInflater.from(rootActivity), container, false)
            val presenter = GdprSettingPresenter()
            presenter.fillOtherApisText(rootActivity)
            binding.acceptAllButton.setOnClickListener {
                // Accept saves with the presenter's default arguments, while continue passes false
                // for its three optional arguments. Both buttons save before the banner is
                // removed.
                presenter.saveGDPRSetting(rootActivity, preferencesManager)
                removeView(container)
            }
            binding.continueWithoutAccepting.setOnClickListener {
                presenter.saveGDPRSetting(rootActivity, preferencesManager, false, false, false)
                removeView(container)
            }
            binding.configureButton.setOnClickListener {
                // Nothing is saved on this path, so DID_SHOW_COOKIES_POLICY keeps its old value
                // and a later call adds the banner again unless a choice has been stored by then.
                removeView(container)
                rootActivity.goToConsent(false)
            }
            container.addView(binding.root)
        }

        @JvmStatic
        fun removeView(container: ViewGroup) {
            // When no banner is found, nothing happens, so a second call does nothing.
            container.findViewById<View>(AppResources.id.gdpr_container)?.let { banner ->
                // The banner's root is the gdpr_container's parent when the container is nested.
                val root = if (banner.parent is ViewGroup && banner.parent != container) banner.parent as View else banner
                // container.removeView only detaches direct children, which is why the banner's
                // own root is removed rather than the inner view that carries the id.
                container.removeView(root)
            }
        }
    }
}
