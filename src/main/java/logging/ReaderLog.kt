/*
 * Compile-time log tag for reader messages, with a lowercase name.
 */
package logging

object ReaderLog {
    const val tag = "Reader"
}
