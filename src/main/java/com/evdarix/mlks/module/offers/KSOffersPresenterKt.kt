/*
 * Resolves each mid in a term's title, version and issue scopes with a separate Realm query, then
 * merges three sources into one HashSet: the versions of matched titles, the matched versions
 * themselves and the parent versions of matched issues. Duplicates are collapsed by the set's
 * equality.
 */
package com.evdarix.mlks.module.offers

import com.evdarix.lib.mlkc.model.KCIssue
import com.evdarix.lib.mlkc.model.KCTerm
import com.evdarix.lib.mlkc.model.KCTitle
import com.evdarix.lib.mlkc.model.KCVersion
import com.evdarix.lib.mlkc.utilities.Utils

/**
 * Returns the versions included in this term's title, version and issue scopes.
 */
fun KCTerm.includedVersions(): HashSet<KCVersion> {
    val includedVersions = HashSet<KCVersion>()
    val realm = Utils.getRealmInstance()

    // Each scope entry is cast to String, so a non-String entry throws ClassCastException.
    val allTitles = KCTerm.getScopeTitle(this).map {
        realm.where(KCTitle::class.java)
                .equalTo("mid", it as String)
                .findAll()
    }

    val allVersions = KCTerm.getScopeVersion(this).map {
        realm.where(KCVersion::class.java)
                .equalTo("mid", it as String)
                .findAll()
    }

    val allIssues = KCTerm.getScopeIssue(this).map {
        realm.where(KCIssue::class.java)
                .equalTo("mid", it as String)
                .findAll()
    }

    allTitles.forEach {
        it.forEach {
            // A title for which getVersions returns null adds nothing.
            KCTitle.getVersions(it)?.let { includedVersions.addAll(it) }

        }
    }
    allVersions.forEach {
        it.forEach {
            includedVersions.add(it)
        }
    }
    // Issues without a parent version add nothing.
    allIssues.forEach { issues ->
        issues.forEach { issue ->
            issue.parentVersion?.let {
                includedVersions.add(it)
            }
        }
    }

    // The sorted copy is discarded; the unordered set is returned.
    includedVersions.sortedWith(Comparator<KCVersion> { first, second -> second.mid.compareTo(first.mid) })

    // A HashSet has no defined iteration order, so the first element a caller reads is not fixed.
    return includedVersions
}
