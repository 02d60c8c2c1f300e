/*
 * Gives every Animator.AnimatorListener callback an empty default, so an implementation overrides
 * only the callbacks it needs.
 */
package com.evdarix.onereader.utils

import android.animation.Animator

/**
 * An AnimatorListener whose callbacks do nothing unless overridden.
 */
interface SimpleAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
