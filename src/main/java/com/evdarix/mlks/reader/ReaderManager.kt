/*
 * Opens the reader for one issue release. openReader chooses the start page and reads the user's
 * smart-crop and text-to-speech toggles; startReader then merges them with the configuration into
 * ReaderSettings, builds the data source, listener, ad repository and optional search provider
 * from those settings, and starts OneReaderActivity with all of them. Both functions sit in the
 * companion object, so callers use them without building a ReaderManager. The start page comes
 * from the same "prefs_reader_pages" store that OneReaderListener writes, unless the request
 * context names a target page. When a thumbnail view is given, the launch uses a shared-element
 * transition from that view.
 */
package com.evdarix.mlks.reader

import android.content.Context
import android.widget.ImageView
import com.evdarix.lib.mlkc.context.RequestContext
import com.evdarix.lib.mlkc.dependencies.managers.PreferencesManager
import com.evdarix.lib.mlkc.dependencies.stores.KCSharedPreferencesManager
import com.evdarix.lib.mlkc.model.KCIssue
import com.evdarix.lib.mlkc.model.KCIssueRelease
import com.evdarix.mlks.config.KSConfiguration
import com.evdarix.mlks.core.KSRootActivity
import com.evdarix.mlks.core.events.KSEvent
import com.evdarix.mlks.core.utilities.KSDateFormatter
import com.evdarix.mlks.utils.OneReaderUtils
import com.evdarix.mlks.utils.Utils
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.reader.XmlPdfReaderDataSource
import com.evdarix.reader.advert.EvdaRixPageAdRepository
import com.evdarix.reader.search.EvdaRixSearchProvider
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class ReaderManager (val ksConfiguration: KSConfiguration) {
    companion object {

        const val TAG: String = "ReaderManager"


        // ===========================================================
        // region <Startup>
        // ===========================================================

        private fun startReader(
                context: KSConfiguration,
                activity: KSRootActivity,
                issue: KCIssue,
                release: KCIssueRelease,
                event: PublishSubject<KSEvent>,
                targetView: ImageView?,
                lastPageRead: Int,
                smartCropEnabled: Boolean,
                textToSpeechEnabled: Boolean) {

            // Logos reach the reader only when the configuration asks for one on the top bar;
            // otherwise all three stay null.
            val kiosqueLogoId: Int?
            val kiosqueLogoLightId: Int?
            val kiosqueLogoDarkId: Int?
            if (context.shouldShowLogoOnTopBar()) {
                kiosqueLogoId = context.appLogoImage()
                kiosqueLogoLightId = context.appLogoImageLight()
                kiosqueLogoDarkId = context.appLogoImageDark()
            } else {
                kiosqueLogoId = null
                kiosqueLogoLightId = null
                kiosqueLogoDarkId = null
            }

            // Smart crop is on if either the configuration or the user's stored preference enables
            // it.
            val smartCrop = context.readerIsFaceCropEnabled() || smartCropEnabled
            val shareEnabled = context.readerEnableSharing()
            val sharingKioskBaseURL = context.sharingKioskBaseURL()
            val doublePage = context.isReaderDoublePageMode()
            // In the settings below, text to speech is on if any of three sources enables it, and
            // issuePageReadAfter is converted from seconds to milliseconds (5 becomes 5000) while
            // a missing value stays null.
            val dateFormatWithPeriodicity = Utils.getDateFormatWithPeriodicity(issue, KSDateFormatter.getFullFormatter())!!


            // region <ReaderSettings>
            val readerSettings = ReaderSettings(
                enabledDoublePage = doublePage,
                targetPageNumber = lastPageRead,
                subtitleDateFormatter = dateFormatWithPeriodicity,
                shareEnabled = shareEnabled,
                shareUrl = sharingKioskBaseURL,
                textToSpeechEnabled = context.readerIsTextToSpeechEnabled() || textToSpeechEnabled || context.readerEnableArticleListening(),
                isFaceCropEnabled = smartCrop,
                isSummaryEnabled = context.readerIsSummaryEnabled(),
                enableSummaryImages = context.readerIsSummaryImagesEnabled(),
                isLandscapeOnly = context.isReaderLandscapeOnly(),
                showReaderTutorials = context.readerTutorialEnabled(),
                logo = kiosqueLogoId,
                logoLight = kiosqueLogoLightId,
                logoDark = kiosqueLogoDarkId,
                isPrintEnabled = context.readerIsPagePrintEnabled(),
                issuePageReadAfter = context.readerIssuePageReadAfter()?.let { TimeUnit.SECONDS.toMillis(it.toLong()) }
            )
            // The preferred speech language is set after construction as a separate property, not
            // through the constructor.
            readerSettings.textToSpeechPreferredLanguage = context.textToSpeechPreferredLanguage()
            // endregion

            // region <ReadersVars>
            val readerDataSource = XmlPdfReaderDataSource(readerSettings)
            // The data source is initialised only when the release has a content path; without
            // one, the reader still starts with an uninitialised source.
            val issuePath = release.contentPath
            if (issuePath != null) {
                readerDataSource.init(activity, issuePath)
            }
            // endregion

            // region <ReadersListeners>
            val readerListener = OneReaderListener(activity, readerDataSource, issue, release, event)
            // endregion

            // region <ReadersAdServices>
            val adService = EvdaRixPageAdRepository(readerDataSource)
            // In-edition search is built only when enabled, and then needs the kiosk point-of-sale
            // MID, basic auth and business MID from the configuration, plus the issue mid.
            var searchProvider: EvdaRixSearchProvider? = null
            if (context.searchInEditionEnabled()) {
                searchProvider = EvdaRixSearchProvider(context.kioskPointOfSaleMID()!!, context.kioskBasicAuth()!!, context.kioskBusinessMID()!!, issue.mid, readerDataSource)
            }
            // endregion

            // region <Init ActivityOptionCompat>
            val activityOptionsCompat = targetView?.let {
                // Transition options exist only with a thumbnail view; with none, the activity
                // starts with null options.
                OneReaderUtils.initActivityOptionCompat(
                        activity = activity,
                        sharedImageView = it
                )
            }

            val thumbnailAspectRatio: Float? = targetView?.let {
                // The aspect ratio is width over height, so a 300 by 400 thumbnail gives 0.75.
                val thumbnailWidth: Float = targetView.width * 1.0f
                val thumbnailHeight: Float = targetView.height * 1.0f
                thumbnailWidth / thumbnailHeight
            }
            // endregion

            activity.startActivity(
                    OneReaderActivity.newIntent(
                            context = activity,
                            readerSettings = readerSettings,
                            productRepository = readerDataSource,
                            readerListener = readerListener,
                            pageAdRepository = adService,
                            searchProvider = searchProvider,
                            // Without a thumbnail view there is no transition to end, so the
                            // reader builds its pages at once.
                            sharedElementImageUrl = targetView?.let { KCIssue.coverLarge(issue) },
                            sharedElementRatio = thumbnailAspectRatio
                    ),
                    activityOptionsCompat?.toBundle()
            )
        }

        // endregion


        // ===========================================================
        // region <Public functions>
        // ===========================================================

        fun openReader(
                mConfiguration: KSConfiguration,
                ksRootActivity: KSRootActivity,
                issue: KCIssue,
                release: KCIssueRelease,
                ksEvent: PublishSubject<KSEvent>,
                sharedImageView: ImageView? = null,
                requestContext: RequestContext? = null
        ) {
            // This must be the same preferences file and issue-mid key that OneReaderListener
            // writes on each page read.
            val preferences = ksRootActivity.getSharedPreferences("prefs_reader_pages", Context.MODE_PRIVATE)
            val sharedPreferencesManager = KCSharedPreferencesManager(ksRootActivity)
            // Both user toggles are read synchronously and default to false when never set.
            val smartCrop = sharedPreferencesManager.getSync(PreferencesManager.KEY.SMART_CROP_ENABLED, false)
            val textToSpeech = sharedPreferencesManager.getSync(PreferencesManager.KEY.TEXT_TO_SPEECH_ENABLED, false)

            // A request target page wins unless it is null or -1: 12 opens page 12, while null or
            // -1 falls back to the stored page, or page 1 for an issue never opened.
            val lastPageRead: Int? = if (requestContext != null && requestContext.readerTargetPage != null && requestContext.readerTargetPage != -1)
                requestContext.readerTargetPage
            else
                preferences.getInt(issue.mid, 1)


            // The stored page, or the default of 1, makes lastPageRead non-null here.
            startReader(
                    context = mConfiguration,
                    activity = ksRootActivity,
                    issue = issue,
                    release = release,
                    event = ksEvent,
                    targetView = sharedImageView,
                    lastPageRead = lastPageRead!!,
                    smartCropEnabled = smartCrop,
                    textToSpeechEnabled = textToSpeech
            )
        }

    }

    // endregion

}
