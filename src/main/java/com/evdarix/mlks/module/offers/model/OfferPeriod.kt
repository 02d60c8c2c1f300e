/*
 * Holds a period split per unit and rewrites it as one count of its smallest present unit.
 */
package com.evdarix.mlks.module.offers.model

import androidx.annotation.VisibleForTesting

@VisibleForTesting
data class OfferPeriod(
    val year: Int? = null,
    val month: Int? = null,
    val week: Int? = null,
    val day: Int? = null,
) {
    /**
     * Larger units convert at 365, 30 or 7 days, 52 or 4 weeks, or 12 months. For example, month=1
     * and week=1 give "P5W".
     */
    fun toLowest() = when {
        day != null -> "P${(year?.let { 365 * it } ?: 0) + (month?.let { 30 * it } ?: 0) + (week?.let { 7 * it } ?: 0) + day}D"
        week != null -> "P${(year?.let { 52 * it } ?: 0) + (month?.let { 4 * it } ?: 0) + week}W"
        month != null -> "P${(year?.let { 12 * it } ?: 0) + month}M"
        year != null -> "P${year}Y"
        else -> null
    }


}
