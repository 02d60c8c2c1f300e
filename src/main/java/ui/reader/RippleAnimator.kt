/*
 * Draws a touch ripple on a canvas the caller supplies: a filled circle eases out to a maximum
 * radius, then in forward mode a stroke arc sweeps once around it, then everything fades. begin()
 * fixes the center and the phase timestamps, and draw() works out every radius and alpha from the
 * wall clock, so it paints only while the caller keeps redrawing. startAnimation runs a 2000 ms
 * ValueAnimator that calls the caller's actions on each frame and tears itself down once draw()
 * marks the ripple finished.
 */
package ui.reader

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.Log
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class RippleAnimator {

    companion object {
        private val TAG = RippleAnimator::class.java.simpleName
        private const val FAST_DURATION = 200L
        private const val SLOW_DURATION = 500L
        private const val FADE_DURATION = 300L
        private const val RIPPLE_DURATION = 2000

        // Ease-out curve applied to the expansion progress
        private fun interpolate(input: Float): Float {
            // Slope is 2 at the start and 0 at the end, so for example 0.5 gives 0.5 × 1.5 = 0.75.
            return input * (2 - input)
        }
    }

    // ---- internal animations flags

    private var mIsRunning: Boolean = false
    /**
     * Compared by identity in onAnimationEnd, so an animator that has been replaced cannot tear
     * down its successor.
     */
    private var mInvalidateAnimation: ValueAnimator? = null
    private var mInvalidateActions: Runnable? = null
    /**
     * Posted at most once, 50 ms after the fade phase starts, and then cleared.
     */
    private var mInvalidateActionsPending: Runnable? = null
    /**
     * Reverse mode shrinks the circle during the fade and never draws the stroke arc.
     */
    private var mIsReverseAnimation: Boolean = false

    private val mFillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val density: Float = Resources.getSystem().displayMetrics.density

    // ---- Ripple Path animations

    private var mProgressStartTime: Long = 0
    /**
     * Together with mProgressStartTime these bound the phases: expansion 200 ms, stroke sweep 500
     * ms (0 in reverse), fade 300 ms.
     */
    private var mProgressFadeStartTime: Long = 0
    private var mProgressAnimationEndTime: Long = 0
    private var mProgressFadeEndTime: Long = 0

    // -- Center where the ripple animation start

    private var mStartX: Float = 0.0f
    private var mStartY: Float = 0.0f
    /**
     * Computed on first use; a density of 2.0 gives 160 px.
     */
    private val mMaxRadius: Lazy<Int> = lazy { (density * 80).roundToInt() }
    private val mArcRect: RectF = RectF()
    private val mTempRect : Rect = Rect()

    private val mHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * The stroke arc ring sits at 82% of the radius; radius 160 gives 131 and a 262 px square.
     */
    private fun updateBounds(radius: Int) {
        val mRadius = (radius * 0.82f).roundToInt()
        val left = mStartX - mRadius
        val top = mStartY - mRadius
        val right = left + 2 * mRadius
        val bottom = top + 2 * mRadius
        mArcRect[left, top, right] = bottom
        mArcRect.roundOut(mTempRect)
    }

    /**
     * cancelAnimator runs the old actions once and discards the old animator before the new
     * runnables are stored. Null actions create no animator, which is how cancel() stops
     * everything.
     */
    private fun startAnimation(
        isRunning: Boolean,
        isReverse: Boolean,
        actions: Runnable?,
        actionsPending: Runnable?
    ) {
        mIsRunning = isRunning
        mIsReverseAnimation = isReverse
        cancelAnimator()
        mInvalidateActions = actions
        mInvalidateActionsPending = actionsPending
        val animation: ValueAnimator? = if (actions != null) {
            ValueAnimator.ofFloat(0.0f, 1.0f).clone().apply {
                duration = RIPPLE_DURATION.toLong()
                // Once draw() has cleared mIsRunning, the next frame stops the animator instead of
                // waiting out the full 2000 ms.
                addUpdateListener {
                    actions.run()
                    if (!mIsRunning) {
                        cancelAnimator()
                    }
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        if (animation === mInvalidateAnimation) {
                            cancelAnimator()
                        }
                    }

                    // cancelAnimator removes listeners before cancelling, so this runs only when
                    // the animator is cancelled some other way.
                    override fun onAnimationCancel(animation: Animator) {
                        actions.run()
                    }

                    override fun onAnimationRepeat(animation: Animator) {}
                })
            }
        } else {
            null
        }
        // Restores full alpha in case an earlier fade left the paints partly transparent.
        if (mIsRunning) {
            Log.e(TAG, "isRunning :== " + mIsRunning)
            mFillPaint.alpha = 130
            mStrokePaint.alpha = 255
        }
        mInvalidateAnimation = animation
        Log.e(TAG, "mInvalidateAnimation :== " + mInvalidateAnimation)
        mInvalidateAnimation?.start()
    }

    init {
        val strokeWidth = (8.0f * density).roundToInt()
        mFillPaint.isDither = true
        mFillPaint.style = Paint.Style.FILL
        mFillPaint.color = -10198173
        mFillPaint.alpha = 130
        mFillPaint.strokeWidth = strokeWidth.toFloat()
        mStrokePaint.isDither = true
        mStrokePaint.style = Paint.Style.STROKE
        mStrokePaint.strokeCap = Paint.Cap.BUTT
        mStrokePaint.strokeJoin = Paint.Join.BEVEL
        mStrokePaint.color = -1
        mStrokePaint.strokeWidth = strokeWidth.toFloat()
    }


    private fun getMaxRadius(): Int {
        return mMaxRadius.value
    }

    /**
     * Listeners are detached before cancel(), so the actions run exactly once here and not again
     * from the cancel or update callbacks.
     */
    private fun cancelAnimator() {
        if (mInvalidateAnimation != null) {
            mInvalidateActions?.run()
            mInvalidateActions = null
            val animation = mInvalidateAnimation
            mInvalidateAnimation = null
            animation!!.removeAllListeners()
            animation.removeAllUpdateListeners()
            animation.cancel()
        }
    }

    fun startWithCallbacks(actions: Runnable?,  actionsPending: Runnable?) {
        startAnimation(true, false, actions, actionsPending)
    }
    
    fun startReversed(actions: Runnable?) {
        startAnimation(true, true, actions, null)
    }
    
    /**
     * An already posted pending runnable still runs; only one not yet posted is dropped.
     */
    fun cancel() {
        startAnimation(false, false, null, null)
        Log.e(TAG, "Cancel")
    }

    /**
     * Forward, the radius is (fade + eased expansion) × max, ending at 2 × max. Reverse subtracts
     * the fade, so the circle shrinks back to 0. With max 160, 100 ms after begin the expansion is
     * 0.75 and the radius is 120.
     */
    fun draw(canvas: Canvas) {
        if (mIsRunning) {
            val now = System.currentTimeMillis()
            val progressAnimation =
                interpolate(
                    min(
                        1.0,
                        max(
                            0.0,
                            (now - mProgressStartTime).toDouble() / (mProgressAnimationEndTime - mProgressStartTime).toDouble()
                        )
                    ).toFloat()
                )
            val progressStroke =
                min(
                    1.0,
                    max(
                        0.0,
                        (now - mProgressAnimationEndTime).toDouble() / (mProgressFadeStartTime - mProgressAnimationEndTime).toDouble()
                    )
                ).toFloat()
            val progress = 1.0.coerceAtMost(0.0.coerceAtLeast((now - mProgressFadeStartTime).toDouble() / (mProgressFadeEndTime - mProgressFadeStartTime)))
                .toFloat()

            val radius: Int = ((progress * 1.0f * (if (mIsReverseAnimation) -1.0f else 1.0f) + progressAnimation) * getMaxRadius()).roundToInt()
            updateBounds(radius)
            if (progressAnimation < 1.0f) {
                mStrokePaint.alpha = 255
                mFillPaint.alpha = 130
            } else if (progressStroke < 1.0f && !mIsReverseAnimation) {
                mStrokePaint.alpha = 255
                mFillPaint.alpha = 130
            } else if (progress < 1.0f) {
                if (mInvalidateActionsPending != null) {
                    val pending = mInvalidateActionsPending
                    mInvalidateActionsPending = null
                    mHandler.postDelayed(pending!!, 50L)
                }
                mStrokePaint.alpha = ((255.0f - 255.0f * progress).roundToInt())
                mFillPaint.alpha = ((130.0f - progress * 130.0f).roundToInt())
            } else {
                // The next animator frame sees this and cancels the animator.
                mIsRunning = false
            }
            canvas.drawCircle(mStartX, mStartY, radius.toFloat(), mFillPaint)
            // Starts at the top and sweeps clockwise, so stroke progress 0.25 draws a quarter
            // circle.
            if (progressStroke > 0.0f && !mIsReverseAnimation) {
                canvas.drawArc(mArcRect, 270.0f, progressStroke * 360.0f, false, mStrokePaint)
            }
        }
    }

    /**
     * Call after startWithCallbacks or startReversed, because the fade start reads the reverse
     * flag. Forward phases end 200, 700 and 1000 ms after begin; reverse phases end 200, 200 and
     * 500 ms after begin.
     */
    fun begin(x: Float, y: Float) {
        val now = System.currentTimeMillis()
        mProgressStartTime = now
        mProgressAnimationEndTime = now + FAST_DURATION
        mProgressFadeStartTime = if (mIsReverseAnimation) (now + FAST_DURATION) 
            else (now + FAST_DURATION + SLOW_DURATION)
        mProgressFadeEndTime = mProgressFadeStartTime + FADE_DURATION
        mStartX = x
        mStartY = y
        updateBounds(getMaxRadius())
    }


}
