/*
 * Animates an integer progress from 0 to 100 over durationSeconds. Each value is forwarded to the
 * listener along with the duration. start builds and runs a ValueAnimator and keeps it so that
 * cancel can stop it. The listener is told the advert has finished when the animation ends.
 */
package app.advert

import android.animation.Animator
import android.animation.ValueAnimator
import java.util.concurrent.TimeUnit

/** Animates advert progress from 0 to 100 over [durationSeconds] and reports it to the listener. */
class AdvertProgressAnimator(
    private val durationSeconds: Int,
    val advertProgressListener: ProgressListener
) {
    interface ProgressListener {
        fun onProgressChanged(progress: Int, duration: Int)
        fun onProgressFinished()
    }

    private var animator: Animator? = null

    private fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        advertProgressListener.onProgressChanged(valueAnimator.animatedValue as Int, durationSeconds)
    }

    /** Animates the progress from 0 to 100 over the duration in seconds. */
    fun start() {
        // ofInt over 101 keyframes yields Int values, so the cast in onAnimationUpdate holds. For
        // example, 5 seconds gives 5000 ms, about 50 ms per step.
        val valueAnimator =
            ValueAnimator.ofInt(*(0..100).toList().toIntArray())
                .apply {
                    // A duration of 0 makes the animation jump straight to its end.
                    duration = TimeUnit.SECONDS.toMillis(durationSeconds.toLong())
                    addUpdateListener { valueAnimator: ValueAnimator ->
                        onAnimationUpdate(
                            valueAnimator
                        )
                    }
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                        }

                        // Android calls onAnimationEnd after a cancel too, so cancel() also
                        // reports finished.
                        override fun onAnimationEnd(animation: Animator) {
                            advertProgressListener.onProgressFinished()
                        }

                        override fun onAnimationCancel(animation: Animator) {
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                        }
                    })
                }
        valueAnimator.start()
        animator = valueAnimator
    }

    /**
     * Does nothing before start has run, since animator is still null.
     */
    fun cancel() = animator?.cancel()
}
