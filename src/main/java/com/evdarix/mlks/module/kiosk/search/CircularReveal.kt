package com.evdarix.mlks.module.kiosk.search

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewAnimationUtils
import kotlin.math.hypot

/**
 * Reveals the view in a circle growing from its top right corner (the catalog's search button),
 * or, with reverse, hides it in a shrinking circle. Starts once the view is laid out.
 */
fun startCircularReveal(view: View, reverse: Boolean) {
    if (view.isLaidOut) {
        runCircularReveal(view, reverse)
        return
    }
    view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            v.removeOnLayoutChangeListener(this)
            runCircularReveal(v, reverse)
        }
    })
}

private fun runCircularReveal(v: View, reverse: Boolean) {
    val radius = hypot(v.width.toDouble(), v.height.toDouble()).toFloat()
    val animator = if (reverse) {
        ViewAnimationUtils.createCircularReveal(v, v.width, 0, radius, 0f)
    } else {
        ViewAnimationUtils.createCircularReveal(v, v.width, 0, 0f, radius)
    }
    if (reverse) {
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                v.visibility = View.INVISIBLE
            }
        })
    }
    animator.duration = v.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
    animator.start()
}
