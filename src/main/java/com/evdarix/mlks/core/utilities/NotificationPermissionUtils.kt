/*
 * Asks for permission to post notifications on API 33 and up. It launches the system prompt only
 * when that permission is not already granted. The given activity is kept in a shared companion
 * property before a result launcher is registered on it.
 */
package com.evdarix.mlks.core.utilities

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

class NotificationPermissionUtils {
    companion object {

        lateinit var activity: AppCompatActivity

        /**
         * This call must only be made on API 33 or higher, because the permission it checks exists
         * only from that level.
         */
        @RequiresApi(33)
        fun requestPermission(activity: AppCompatActivity) {
            this.activity = activity

            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                createPermissionLauncher().launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }

        /**
         * A new launcher is registered on each call against the activity stored by
         * requestPermission. That activity must be set first, or reading the lateinit property
         * throws.
         */
        private fun createPermissionLauncher(): androidx.activity.result.ActivityResultLauncher<String> {
            // The permission result is not handled
            return this.activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { }
        }
    }
}
