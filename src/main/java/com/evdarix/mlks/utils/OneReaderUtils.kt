/*
 * Supports a shared-element image transition: one helper snapshots the view as a bitmap, the other
 * names the view and builds scene-transition options under that same name.
 */
package com.evdarix.mlks.utils

import android.app.Activity
import android.graphics.Bitmap
import android.widget.ImageView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.drawToBitmap

object OneReaderUtils {
    fun drawBitmap(sharedImageView : ImageView) : Bitmap? =

        (try {
            // Any exception, such as the view not yet being laid out, yields null.
            sharedImageView.drawToBitmap()
        } catch (e: Exception) { null })

    fun initActivityOptionCompat(activity: Activity, sharedImageView : ImageView?) : ActivityOptionsCompat?{

        return sharedImageView?.let {
            it.transitionName = "oneReaderImageTransition"
            return ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedImageView, "oneReaderImageTransition")
        } ?: null
    }
}
