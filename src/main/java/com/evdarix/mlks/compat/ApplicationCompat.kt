/*
 * Reads the app's own version name and version code from the package manager, using the
 * PackageInfoFlags overload on Android 13 and later and the int-flags overload before that. Any
 * failure returns null instead of throwing, including a null versionName.
 */
package com.evdarix.mlks.compat

import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat

internal object ApplicationCompat {

    @Suppress("DEPRECATION")
    fun getApplicationVersion(application: Application): ApplicationVersion? {
        return try {
            val packageManager = application.packageManager
            val packageName: String = application.packageName

            val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.getPackageInfo(
                    packageName,
                    PackageManager.PackageInfoFlags.of(0L)
                )
            } else {
                packageManager.getPackageInfo(packageName, 0)
            }

            // The !! on versionName throws a NullPointerException when the package has no version
            // name, and the catch below turns that into null. PackageInfoCompat gives the long
            // code on every API level.
            ApplicationVersion(
                versionName = packageInfo.versionName!!,
                versionCode = PackageInfoCompat.getLongVersionCode(packageInfo)
            )
        } catch (exception: Exception) {
            null
        }
    }

}
