/*
 * Holds a filename and page index as one comparable value.
 */
package reader.model

data class CachedPdfModel(
    val filename: String,
    val pageIndex : Int
)
