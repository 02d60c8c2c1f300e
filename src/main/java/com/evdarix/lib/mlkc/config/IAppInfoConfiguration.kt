/*
 * Supplies the app's identifier, optional version name and build number.
 */
package com.evdarix.lib.mlkc.config

interface IAppInfoConfiguration {

    fun appIdentifier(): String

    fun appVersion(): String?

    fun appBuildNumber(): Int
}
