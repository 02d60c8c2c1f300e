/*
 * Compile-time log tag, TAG, for summary messages.
 */
package logging

object SummaryLog {
    const val TAG = "Summary"
}
