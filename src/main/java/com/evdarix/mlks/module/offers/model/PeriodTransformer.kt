/*
 * Parses a date-only period such as "P1Y2M" into an OfferPeriod by scanning it one character at a
 * time. toLowestUnit chains that with OfferPeriod.toLowest to get a single-unit string.
 */
package com.evdarix.mlks.module.offers.model

import androidx.annotation.VisibleForTesting

@VisibleForTesting
class PeriodTransformer {
    companion object {
        /**
         * Returns null for a null input or for one that does not start with P.
         */
        fun parsePeriod(period: String?): OfferPeriod? {
            return period?.takeIf { it.first() == 'P' }?.let { it ->
                if (it.contains('T')) {
                    TODO("Duration time is not supported")
                } else {
                    // The pair holds the period built so far and the digits read since the last
                    // unit letter. Each letter stores those digits as its unit and clears them, so
                    // "P1Y2M" sets year=1, then month=2. Digits with no letter after them are
                    // dropped.
                    var result: Pair<OfferPeriod, String> = Pair(OfferPeriod(), "")
                    var subject = it.subSequence(1, it.length)
                    while (subject.isNotEmpty()) {
                        subject.first().let { char ->
                            when (char) {
                                'Y' -> result.copy(second = "", first = result.first.copy(year = result.second.toInt()))
                                'M' -> result.copy(second = "", first = result.first.copy(month = result.second.toInt()))
                                'W' -> result.copy(second = "", first = result.first.copy(week = result.second.toInt()))
                                'D' -> result.copy(second = "", first = result.first.copy(day = result.second.toInt()))
                                else -> result.copy(second = result.second + char)
                            }.let { updatedResult ->
                                result = updatedResult
                            }
                        }
                        subject = subject.subSequence(1, subject.length)
                    }

                    result.first
                }
            }
        }

        fun toLowestUnit(period: String?) = parsePeriod(period)?.toLowest()
    }
}
