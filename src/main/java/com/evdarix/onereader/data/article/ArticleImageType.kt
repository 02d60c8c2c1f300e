/*
 * Fixed height and width pairs per image type, which applyDensity scales in place.
 */
package com.evdarix.onereader.data.article

enum class ArticleImageType(
  var height: Int,
  var width: Int
) {
  DEFAULT(0, 0),
  MINI_SUMMARY(60, 60),
  SUMMARY_SMALL(110, 110),
  SUMMARY_BIG(245, 375);

  /**
   * Enum constants are shared, so repeated calls compound: 110 at density 2 becomes 220, then 440.
   */
  fun applyDensity(density: Float) {
    height = (height * density).toInt()
    width = (width * density).toInt()
  }
}
