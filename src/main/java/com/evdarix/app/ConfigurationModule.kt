/*
 * Hilt module in the singleton component that supplies KSConfiguration as an AppConfiguration.
 */
package com.evdarix.app

import com.evdarix.mlks.config.KSConfiguration

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

/**
 * A module to provide the configuration.
 */
@Module
@InstallIn(SingletonComponent::class)
object ConfigurationModule {

    @Singleton
    @Provides
    fun provideConfiguration(): KSConfiguration = AppConfiguration()
}
