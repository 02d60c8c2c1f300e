package com.evdarix.dependencyinjection.utils

import com.evdarix.lib.mlkc.model.KCRight
import com.evdarix.networking.v5.model.dto.rights.RightResponse

object RightsUtils {

    /**
     * Extension permettant de mapper un droit du webservice en un KCRight de l'application
     *
     */
    fun RightResponse.toDao(memberId: String? = null) = KCRight().also {
        it.mid = id
        it.issueMid = issueMid
        it.titleMid = titleMid
        it.versionMid = versionMid
        it.issueDate = issueDate
        it.issueDateEnd = issueDateEnd
        it.issueDateStart = issueDateStart
        // toIntOrNull turns a missing or non-numeric number, such as "12bis", into null instead of
        // throwing.
        it.issueNumber = issueNumber?.toIntOrNull()
        it.issueNumberEnd = issueNumberEnd?.toIntOrNull()
        it.issueNumberStart = issueNumberStart?.toIntOrNull()
        // Stays null when no memberId is passed, which is also toDaoList's default.
        it.accountMid = memberId
    }

    /**
     * Extension permettant de mapper une liste de droits du webservice en une liste de KCRight de l'application
     *
     */
    fun List<RightResponse>.toDaoList(memberId: String? = null) = map { it.toDao(memberId) }
}
