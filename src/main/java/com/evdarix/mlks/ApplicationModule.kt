/*
 * Supplies app-wide singletons to Hilt's SingletonComponent, built from the application context;
 * the application and member store bindings cast that context to KSApplication.
 */
package com.evdarix.mlks

import android.content.Context
import com.evdarix.lib.mlkc.dependencies.stores.member.IMemberStore
import com.evdarix.lib.mlkc.utilities.purchase.backend.googleplay.MyBillingImpl
import com.evdarix.mlks.config.KSConfiguration
import com.evdarix.mlks.core.KSApplication
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Application module for dependency injection
 */
@Module
@InstallIn(SingletonComponent::class)
object ApplicationModule {

    /**
     * KSApplication instance
     */
    @Provides
    @Singleton
    fun provideApplication(@ApplicationContext appContext: Context): KSApplication {
        // Throws ClassCastException if the running Application is not a KSApplication.
        return appContext as KSApplication
    }

    /**
     * MyBillingImpl instance
     */
    @Provides
    @Singleton
    fun provideBilling(@ApplicationContext appContext: Context, configuration: KSConfiguration): MyBillingImpl {
        // A null license public key from configuration is replaced with an empty string before
        // reaching MyBillingImpl.
        return MyBillingImpl(
            appContext,
            configuration.licensePublicKey() ?: ""
        )
    }

    @Provides
    @Singleton
    fun provideMemberStore(@ApplicationContext appContext: Context): IMemberStore {
        with(appContext as KSApplication) {
            // Returns the member store already held by the application's dependencies, so Hilt
            // hands out that instance instead of constructing one.
            return dependencies.memberStore
        }
    }
}
