package app.zoom.tiles

/**
 * Told when one of its tiles has a new bitmap, so the view is drawn again; and when its view lets
 * go of it.
 */
interface TileCallback {
    fun invalidate(): Unit?

    fun onTileLoaded() {
        invalidate()
    }

    fun onDetach()
}
