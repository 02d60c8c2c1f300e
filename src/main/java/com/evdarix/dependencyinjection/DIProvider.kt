package com.evdarix.dependencyinjection

/**
 * Gives the app's dependencies (the Application implements it).
 */
interface DIProvider {

    fun getDependencies(): DIModule

    fun initDependenciesModule(): DIModule
}
