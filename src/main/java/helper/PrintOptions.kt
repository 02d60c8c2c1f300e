/*
 * Page orientation that PrintHelper forces onto the chosen paper size.
 */
package helper

object PrintOptions {
    enum class Orientation { PORTRAIT, LANDSCAPE }
}
