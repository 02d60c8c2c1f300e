package pdf.render2

/**
 * Sizes and scales of the tile levels: a level-n tile covers tileSize / 2^(n-1) view pixels and is
 * drawn into a tileSize bitmap.
 */
object TileMath {

    fun getTileSize(): Int = TileLayer.tileSize

    /** The bitmaps of the tiles are all of this size; their pool is kept under it. */
    val repository: Int get() = TileLayer.tileSize

    fun scaleFor(level: Int): Float = TileLayer.levelToDivisor(level).toFloat()

    fun levelToDivisor(level: Int): Float = TileLayer.levelToDivisor(level).toFloat()
}
