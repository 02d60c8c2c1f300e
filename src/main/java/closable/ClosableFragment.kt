package closable

/**
 * A screen over the reader that Back closes; it is told just before the back stack is popped.
 */
interface ClosableFragment {
    fun onBeforeBack() {}
}
