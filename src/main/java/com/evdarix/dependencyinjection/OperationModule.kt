/*
 * Hilt binding that builds a KCUpdateDeviceIdFromGoogleAccountOperation from the singleton
 * KCContext; without @Singleton, each injection gets a new operation.
 */
package com.evdarix.dependencyinjection

import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.operations.standard.KCUpdateDeviceIdFromGoogleAccountOperation

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Provider methods are called only by Hilt's generated code, never directly.
 */
@Suppress("unused")
@Module
@InstallIn(SingletonComponent::class)
class OperationModule {

    // KC
    @Provides
    fun provideKCUpdateDeviceIdFromGoogleAccountOperation(kcContext: KCContext): KCUpdateDeviceIdFromGoogleAccountOperation {
        return KCUpdateDeviceIdFromGoogleAccountOperation(kcContext)
    }

}
