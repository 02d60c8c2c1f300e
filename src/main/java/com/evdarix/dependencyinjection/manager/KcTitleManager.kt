/*
 * Creates, updates and queries stored titles. createOrUpdateRealmTitle finds a title by mid or
 * creates it through getOrCreateRealmTitle, and then marks it as in catalog.
 * getTitlesForAutoDownload chooses titles in one of two modes driven by settings: per-title flags,
 * or one global flag that picks the first title by position. removeAllTitlesFromCatalog clears the
 * catalog flag on every title. Methods that take a Realm must be called inside a write transaction
 * on that Realm.
 */
package com.evdarix.dependencyinjection.manager

import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.model.KCSetting
import com.evdarix.lib.mlkc.model.KCTitle
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.lib.mlkc.utilities.general.KCRealm
import com.evdarix.lib.mlkc.utilities.logger.Log
import com.evdarix.networking.v4.model.dto.title.TitleV4Response
import io.realm.Realm

object KcTitleManager {
    val TAG = KcTitleManager::class.java.simpleName

    /**
     * Global setting key read when the per-title picker is off.
     */
    const val AUTO_DOWNLOAD_TITLE = "AUTO_DOWNLOAD_TITLE"
    /**
     * The per-title setting key is this prefix followed by the title's mid.
     */
    const val AUTO_DOWNLOAD_TITLE_PREFIX = "auto_download_title_"

    /**
     * Null response fields leave the stored values untouched. inCatalog is always set to true, and
     * position changes only when titlePosition is given.
     */
    fun createOrUpdateRealmTitle(realm: Realm, titleResponse: TitleV4Response, titlePosition: Int?): KCTitle {
        val kcTitle = getOrCreateRealmTitle(realm, titleResponse.mid)
        kcTitle.inCatalog = true

        titleResponse.title?.let {
            kcTitle.name = it
        }
        titleResponse.periodicity?.let {
            kcTitle.periodicity = it
        }
        titleResponse.description?.let {
            kcTitle.info = it
        }

        titlePosition?.let {
            kcTitle.position = it
        }
        return kcTitle
    }

    /**
     * Looks the title up by mid and creates one only on a miss, so repeated calls with the same
     * mid return the same stored object.
     */
    fun getOrCreateRealmTitle(realm: Realm, titleMid: String): KCTitle {
        var kcTitle = realm.where(KCTitle::class.java).equalTo("mid", titleMid).findFirst()
        if (kcTitle == null) {
            kcTitle = KCRealm.createWithObjectId(realm, KCTitle::class.java)
            kcTitle.mid = titleMid
        }
        return kcTitle
    }

    /**
     * Never returns null: every path that finds no title ends with an empty list.
     */
    fun getTitlesForAutoDownload(kcContext: KCContext, settingsShowAutoDownloadLastIssueTitlePicker: Boolean): List<KCTitle> {
        var titlesList: List<KCTitle>?
        if (settingsShowAutoDownloadLastIssueTitlePicker) {
            Log.d(TAG, "getTitlesForAutoDownload: auto-download the selected issues")
            val titles = Utils.getRealmInstance().where(KCTitle::class.java).equalTo("inCatalog", true).findAll()

            titlesList = ArrayList()
            for (kcTitle in titles) {
                val titleAutoDownload = KCSetting.getSetting(kcContext, KcTitleManager.AUTO_DOWNLOAD_TITLE_PREFIX + kcTitle.mid)
                // A title is included only when its setting exists and equals "true" ignoring
                // case.
                if (titleAutoDownload != null && titleAutoDownload.toBoolean()) {
                    (titlesList as ArrayList<KCTitle>).add(kcTitle)
                }
            }

        } else {
            val autoDownload = KCSetting.getSetting(kcContext, KcTitleManager.AUTO_DOWNLOAD_TITLE)
            if (autoDownload != null && autoDownload.toBoolean()) {
                Log.d(TAG, "getTitlesForAutoDownload: auto-download the last issue")

                // Ascending by position among in-catalog titles.
                val title = Utils.getRealmInstance().where(KCTitle::class.java).equalTo("inCatalog", true).sort("position").findFirst()
                // Only the lowest-positioned title is returned in this mode.
                titlesList = if (title != null) listOf(title) else null
            } else {
                Log.d(TAG, "getTitlesForAutoDownload: no issue to auto-download")
                titlesList = null
            }
        }

        if (titlesList == null) {
            titlesList = emptyList()
        }

        return titlesList
    }

    /**
     * Modifies managed objects, so the caller must already hold a write transaction on realm.
     */
    fun removeAllTitlesFromCatalog(realm: Realm) {
        val titles = realm.where(KCTitle::class.java).findAll()

        for (kcTitle in titles) {
            kcTitle.inCatalog = false
        }
        realm.copyToRealmOrUpdate(titles)
    }
}
