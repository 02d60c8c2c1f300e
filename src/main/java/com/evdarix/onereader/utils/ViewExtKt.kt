/*
 * Extension functions on View, TextView, ProgressBar, RecyclerView and ViewGroup that switch
 * visibility, run short animations, make links call back into the app and inflate layouts. The
 * animations use three Android mechanisms: ViewPropertyAnimator, ObjectAnimator or ValueAnimator
 * on view properties, and legacy view Animation objects loaded from anim resources. Most
 * animations share one duration constant. Slide distances are read from the view's current width
 * or height, so they are only meaningful once the view has been measured. translateToTop handles
 * this itself by waiting for a layout pass when needed.
 */
package com.evdarix.onereader.utils

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.view.animation.Transformation
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.evdarix.onereader.R

/**
 * Duration in milliseconds used by most animations here. Only animateAlpha and animateBottomMargin
 * let the caller override it, and the two resource-based slides take their timing from their XML.
 */
private const val animationDuration = 300L

/**
 * ViewPropertyAnimator starts from the view's current alpha, so a fade already in progress
 * continues smoothly instead of jumping.
 */
fun View.animateAlpha(alpha: Float, duration: Long = animationDuration) {
    animate()
        .alpha(alpha)
        .setDuration(duration)
        .start()
}

/**
 * The margin is scaled from 0, not from the current margin. For a margin of 40, it is 0 at the
 * start, 20 at interpolatedTime 0.5 and 40 at the end. The cast throws if the parent's layout
 * params are not MarginLayoutParams. Reassigning layoutParams makes the view request a new layout,
 * so each frame's margin is applied.
 */
fun View.animateBottomMargin(margin: Int, duration: Long = animationDuration) {
    val anim = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
            val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = (margin * interpolatedTime).toInt()
            this@animateBottomMargin.layoutParams = layoutParams
        }
    }
    anim.duration = duration
    startAnimation(anim)
}

/**
 * reverse swaps the two colors, so the same pair can animate forward and back. Each frame replaces
 * the tint with a single-color ColorStateList, so every view state gets the same tint.
 */
fun View.animateBackgroundTintChange(@ColorRes startColor: Int, @ColorRes endColor: Int, reverse: Boolean) {
    val colorAnimation =
        if (reverse) {
            ValueAnimator.ofObject(
                ArgbEvaluator(),
                ContextCompat.getColor(context, endColor),
                ContextCompat.getColor(context, startColor)
            )
        } else {
            ValueAnimator.ofObject(
                ArgbEvaluator(),
                ContextCompat.getColor(context, startColor),
                ContextCompat.getColor(context, endColor)
            )
        }
    colorAnimation.duration = animationDuration
    colorAnimation.addUpdateListener { animator ->
        backgroundTintList = ColorStateList.valueOf(animator.animatedValue as Int)
    }
    colorAnimation.start()
}

/**
 * The start value is given explicitly, so the view first jumps to fully transparent whatever its
 * current alpha is.
 */
fun View.animateEnterAlpha() {
    ObjectAnimator.ofFloat(
        this,
        "alpha",
        0f,
        1f
    ).apply {
        duration = animationDuration
        start()
    }
}

/**
 * The start value is given explicitly, so the view first jumps to fully opaque before fading out.
 */
fun View.animateExitAlpha() {
    ObjectAnimator.ofFloat(
        this,
        "alpha",
        1f,
        0f
    ).apply {
        duration = animationDuration
        start()
    }
}

/**
 * Works like animateBackgroundTintChange, but each interpolated ARGB frame goes to the text color.
 */
fun TextView.animateTextColorChange(@ColorRes startColor: Int, @ColorRes endColor: Int, reverse: Boolean) {

    val colorAnimation = if (reverse) {
        ValueAnimator.ofObject(
            ArgbEvaluator(),
            ContextCompat.getColor(context, endColor),
            ContextCompat.getColor(context, startColor)
        )
    } else {
        ValueAnimator.ofObject(
            ArgbEvaluator(),
            ContextCompat.getColor(context, startColor),
            ContextCompat.getColor(context, endColor)
        )
    }
    colorAnimation.duration = animationDuration

    colorAnimation.addUpdateListener { animator ->
        setTextColor((animator.animatedValue as Int))
    }
    colorAnimation.start()
}

/**
 * Returns 0 by 0 before the view has been laid out.
 */
fun View.getSize(): Size = Size(width, height)

/**
 * Each URLSpan is replaced by a ClickableSpan over the same range and then removed, so only the
 * callback handles the click. With a null callback the links stay clickable but do nothing.
 * LinkMovementMethod is set at the end because a ClickableSpan receives clicks only through it.
 */
fun TextView.handleUrlClicks(onUrlClick: ((String) -> Unit)? = null) {
    val spannableString = SpannableStringBuilder.valueOf(this.text)
    val urlSpans = spannableString.getSpans(0, spannableString.length, URLSpan::class.java)
    for (span in urlSpans) {
        spannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    onUrlClick?.invoke(span.url)
                }
            },
            spannableString.getSpanStart(span),
            spannableString.getSpanEnd(span),
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableString.removeSpan(span)
    }
    this.text = spannableString
    this.movementMethod = LinkMovementMethod.getInstance()
}

fun View.hide() {
    visibility = View.GONE
}

/**
 * With attachToRoot false, the returned view gets layout params from this parent but is not added
 * to it.
 */
fun ViewGroup.inflate(layoutId: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)

fun View.invisible() {
    visibility = View.INVISIBLE
}

private fun RecyclerView.reduceDragSensitivity() {
    // Reads and rewrites the non-public RecyclerView field mTouchSlop by reflection, so isAccessible
    // must be set first. This throws if the field is absent, and the cast throws if it is not an Int.
    // Its value is multiplied by 8, so 100 becomes 800, and each call multiplies it again.
    val touchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
    touchSlopField.isAccessible = true
    val touchSlop = touchSlopField[this]
    touchSlopField[this] = (touchSlop as Int) * 8
}

/**
 * This condition ensure that we apply the reduce sensitivity only once on RecyclerView, preserving performance
 */
fun RecyclerView.reduceDragSensitivityOnce() {
    // Any non-null tag under this id skips the call, so the slop is multiplied once rather than
    // compounding. The tag is set only after the reflection succeeds, so if it throws, the view
    // stays unmarked and the exception reaches the caller.
    if (getTag(R.id.tagRecyclerViewSensitivity) == null) {
        object {
            fun applyDragSensitivity() {
                this@reduceDragSensitivityOnce.reduceDragSensitivity()
                this@reduceDragSensitivityOnce.setTag(R.id.tagRecyclerViewSensitivity, true)
            }
        }.applyDragSensitivity()
    }
}

fun ProgressBar.setProgressWithAnimation(newValue: Int) {
    // API 24 and later use the platform's animated setProgress. Older versions animate the
    // "progress" property from its current value to newValue with a decelerating curve.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) setProgress(newValue, true) else {
        ObjectAnimator.ofInt(this, "progress", newValue).apply {
            duration = animationDuration
            interpolator = DecelerateInterpolator()
        }.start()
    }
}

fun View.show() {
    visibility = View.VISIBLE
}

/**
 * Fades from 1 to 0 while moving one full width to the left. Afterwards the view stays transparent
 * and offset, and its visibility is unchanged. onEnd runs when the animator ends.
 */
fun View.translateFromCurrentPositionToLeftWithAlpha(onEnd: (() -> Unit)? = null) {
    val opacity = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f)
    val translate = PropertyValuesHolder.ofFloat(
        View.TRANSLATION_X, 0f, -1f * width
    )
    val animator = ObjectAnimator
        .ofPropertyValuesHolder(this, opacity, translate)

    animator.apply {
        duration = animationDuration
        interpolator = DecelerateInterpolator()
    }.addListener(object : SimpleAnimatorListener {
        override fun onAnimationEnd(animation: Animator) {
            onEnd?.invoke()
        }
    })
    animator.start()
}

/**
 * Mirror of the left exit, moving one full width to the right.
 */
fun View.translateFromCurrentPositionToRightWithAlpha(onEnd: (() -> Unit)? = null) {
    val opacity = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f)
    val translate = PropertyValuesHolder.ofFloat(
        View.TRANSLATION_X, 0f, 1f * width
    )
    val animator = ObjectAnimator
        .ofPropertyValuesHolder(this, opacity, translate)

    animator.apply {
        duration = animationDuration
        interpolator = DecelerateInterpolator()
    }.addListener(object : SimpleAnimatorListener {
        override fun onAnimationEnd(animation: Animator) {
            onEnd?.invoke()
        }
    })
    animator.start()
}

/**
 * Entry animation that starts one width to the left and fully transparent. With a width of 0
 * before layout, it only fades in.
 */
fun View.translateFromLeftToCurrentPositionWithAlpha() {
    val opacity = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)
    val translate = PropertyValuesHolder.ofFloat(
        View.TRANSLATION_X, -1f * width, 0f
    )
    ObjectAnimator.ofPropertyValuesHolder(this, opacity, translate).apply {
        duration = animationDuration
        interpolator = DecelerateInterpolator()
    }.start()
}

/**
 * A legacy view Animation moves only the drawing, not the view's properties. Because fillAfter is
 * false, the view is drawn back in its original place once the animation ends.
 */
fun View.translateFromLeftToRight(onEnd: (() -> Unit)? = null) {
    val animation = AnimationUtils.loadAnimation(context, R.anim.or_left_to_right_exit_animation)
    animation.fillAfter = false
    animation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) {
        }

        override fun onAnimationEnd(animation: Animation?) {
            onEnd?.invoke()
        }

        override fun onAnimationStart(animation: Animation?) {
        }
    })

    startAnimation(animation)
}

fun View.translateFromRightToCurrentPositionWithAlpha() {
    val opacity = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)
    val translate = PropertyValuesHolder.ofFloat(
        View.TRANSLATION_X, 1f * width, 0f
    )
    ObjectAnimator.ofPropertyValuesHolder(this, opacity, translate).apply {
        duration = animationDuration
        interpolator = DecelerateInterpolator()
    }.start()
}

/**
 * Attaches the resource animation to the view and starts it. There is no end callback.
 */
fun View.translateFromRightToLeft() {
    val animation = AnimationUtils.loadAnimation(context, R.anim.or_right_to_left_enter_animation)
    this.animation = animation
    animation.start()
}

/**
 * hidden selects the target translationY. For example, with a height of 200 and the defaults, the
 * view slides to 200 when hiding and back to 0 when showing. With a single value, the animator
 * starts from the current translationY.
 */
fun View.translateToBottom(
    hidden: Boolean,
    onEnd: (() -> Unit)? = null,
    translationValue: Float = height.toFloat(),
    startValue: Float = 0f,
    onValueChange: ((Float) -> Unit)? = null,
) {
    val value = if (hidden) translationValue else startValue
    val animator = ObjectAnimator.ofFloat(this, "translationY", value)
        .apply {
            addListener(object : SimpleAnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    onEnd?.invoke()
                    if (hidden) hide()
                }

                override fun onAnimationStart(animation: Animator) {
                    if (hidden.not()) show()
                }
            })
            // Receives every frame's translationY, for example so other views can follow this one.
            addUpdateListener {
                onValueChange?.invoke(it.animatedValue as Float)
            }
        }
    // Called before starting so the view is visible during a hiding slide too. GONE is set only
    // after onEnd runs.
    show()
    animator.duration = animationDuration
    animator.start()
}

fun View.translateToTop(
    hidden: Boolean,
    distance: Float? = null,
) {
    // Before layout, or while a layout is pending, height may be 0 or stale. The animation
    // therefore waits for the next layout, and the listener removes itself so it runs once.
    if (!isLaidOut || isLayoutRequested) {
        this.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                view.removeOnLayoutChangeListener(this)
                // When hiding, the view moves up by distance, or by its height if distance is
                // null. For example, a height of 120 gives -120. When showing, it returns to 0.
                // Visibility is never set to hidden here.
                val value = if (hidden) -1f * (distance ?: height.toFloat()) else 0f
                ObjectAnimator.ofFloat(
                    this@translateToTop,
                    "translationY",
                    value
                ).apply {
                    duration = animationDuration
                }.start()
                if (hidden.not()) show()
            }
        })
    } else {
        val value = if (hidden) -1f * (distance ?: height.toFloat()) else 0f
        ObjectAnimator.ofFloat(this@translateToTop, "translationY", value).apply {
            duration = animationDuration
        }.start()
        if (hidden.not()) show()
    }
}

/**
 * Chooses between VISIBLE and GONE. INVISIBLE is never used.
 */
fun View.updateVisibility(shouldShow: Boolean) {
    if (shouldShow) show() else hide()
}
