/*
 * Holds an app's version name together with its long version code.
 */
package com.evdarix.mlks.compat

internal data class ApplicationVersion(
    val versionName: String,
    val versionCode: Long,
)
