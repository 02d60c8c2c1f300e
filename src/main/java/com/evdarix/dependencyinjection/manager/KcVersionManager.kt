/*
 * Keeps KCVersion records in Realm in step with catalog data and picks which version a user sees
 * for a title. Catalog records are found or created by mid, then marked inCatalog and given any
 * non-null fields from the response. removeAllVersionsFromCatalog clears that flag on every
 * record, so calling it before re-marking leaves only the re-marked versions in the catalog.
 * getUserVersion reads a mid saved in shared preferences under the prefix plus the title's mid,
 * then falls back to Realm queries that only match inCatalog records.
 */
package com.evdarix.dependencyinjection.manager

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import com.evdarix.lib.mlkc.model.KCTitle
import com.evdarix.lib.mlkc.model.KCVersion
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.lib.mlkc.utilities.general.KCRealm
import com.evdarix.networking.v4.model.dto.version.VersionV4Response

import io.realm.Realm

object KcVersionManager {

    const val SP_VERSION_PREFIX = "version_"

    fun createOrUpdateRealmVersion(
        realm: Realm, versionResponse: VersionV4Response, versionPosition: Int?, parentTitle: KCTitle?,
    ): KCVersion {
        // Fields that are null in the response keep their stored values, while inCatalog is always
        // set to true, so the record rejoins the catalog even if nothing else changes.
        return getOrCreateRealmVersion(realm, versionResponse.mid).apply {
            inCatalog = true

            versionPosition?.let {
                position = it
            }

            versionResponse.name?.let {
                name = it
            }

            versionResponse.isMain?.let {
                isMainVersion = it
            }

            parentTitle?.let {
                this.parentTitle = parentTitle
            }

        }
    }

    fun getOrCreateRealmVersion(
        realm: Realm, versionMid: String
    ): KCVersion {
        // Takes the first record with the given mid and only creates one when none exists. Fields
        // are then set in place, so callers need an open write transaction.
        return realm.where(KCVersion::class.java).equalTo(KCVersion::mid.name, versionMid).findFirst() ?: run {
            KCRealm.createWithObjectId(realm, KCVersion::class.java).apply { mid = versionMid }
        }
    }

    /**
     * 0 -> Current user version
     * 1 -> Main version
     * 2 -> First version depending on the position in catalog
     * 3 -> null
     */
    fun getUserVersion(context: Context, title: KCTitle): KCVersion? {
        return getUserVersion(PreferenceManager.getDefaultSharedPreferences(context), title)
    }

    /**
     * 0 -> Current user version
     * 1 -> Main version
     * 2 -> First version depending on the position in catalog
     * 3 -> null
     */
    fun getUserVersion(sharedPreferences: SharedPreferences, title: KCTitle): KCVersion? {
        val realm = Utils.getRealmInstance()
        var version: KCVersion?
        sharedPreferences.getString(SP_VERSION_PREFIX + title.mid, null)?.let { mid ->
            version = realm.where(KCVersion::class.java).equalTo(KCVersion::mid.name, mid)
                .equalTo("inCatalog", true).findFirst()
            // A saved mid counts only while that version is still in the catalog; otherwise the
            // search falls through to the main version.
            if (version != null) return version
        }

        // The dotted field path filters on the linked parent title's objectId.
        version = realm.where(KCVersion::class.java)
            .equalTo(KCVersion::parentTitle.name + ".${KCTitle::objectId.name}", title.objectId)
            .equalTo("inCatalog", true)
            .equalTo("isMainVersion", true)
            .findFirst()
        if (version != null) return version

        // Sorting by position ascending makes the lowest position win: with catalog versions at
        // positions 3 and 1, the one at 1 is returned.
        version = realm.where(KCVersion::class.java)
            .equalTo(KCVersion::parentTitle.name + ".${KCTitle::objectId.name}", title.objectId)
            .equalTo("inCatalog", true)
            .findAll()
            .sort(KCVersion::position.name)
            .firstOrNull()
        if (version != null) return version

        return null
    }

    fun removeAllVersionsFromCatalog(realm: Realm) {
        // Every KCVersion is touched, whatever its title.
        realm.where(KCVersion::class.java).findAll().forEach {
            it.inCatalog = false
        }
    }
}
