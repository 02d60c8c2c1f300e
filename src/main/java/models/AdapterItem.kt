package models

/**
 * A list item that tells its holder when it changes.
 */
abstract class AdapterItem {
    private var onModelUpdated: (() -> Unit)? = null

    fun setAlertModelUpdated(listener: () -> Unit) {
        onModelUpdated = listener
    }

    fun alertModelUpdated() {
        onModelUpdated?.invoke()
    }
}
