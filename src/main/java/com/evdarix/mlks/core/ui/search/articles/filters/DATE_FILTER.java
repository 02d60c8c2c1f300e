/*
 * Date ranges for the article search filter, each stored as a day offset and a month offset, both
 * zero for any time; past week is seven days back and past month is one month back.
 */
package com.evdarix.mlks.core.ui.search.articles.filters;

public enum DATE_FILTER {
	DATE_FILTER_ANY_TIME(0, 0),

	DATE_FILTER_PAST_24_HOURS(-1, 0),

	DATE_FILTER_PAST_WEEK(-7, 0),

	DATE_FILTER_PAST_MONTH(0, -1);

	/**
	 * Offset in days
	 */
	public final int dayOffset;

	/**
	 * Offset in months
	 */
	public final int monthOffset;

	DATE_FILTER(int dayOffset, int monthOffset) {
		this.dayOffset = dayOffset;
		this.monthOffset = monthOffset;
	}

	public static DATE_FILTER[] getAllFilters() {
		return new DATE_FILTER[] {
				DATE_FILTER_ANY_TIME,
				DATE_FILTER_PAST_24_HOURS,
				DATE_FILTER_PAST_WEEK,
				DATE_FILTER_PAST_MONTH
		};
	}
}
