/*
 * Hilt singleton bindings: a KCContext built from the application context with a provider that
 * yields no activity, a Realm obtained from Utils, and a KC built on that same KCContext.
 */
package com.evdarix.dependencyinjection

import android.content.Context

import com.evdarix.lib.mlkc.KC
import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.utilities.Utils

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import io.realm.Realm

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object CommonModule {

	@Provides
	@Singleton
	fun provideKCContext(@ApplicationContext appContext: Context): KCContext {
		// No current activity is provided
		return KCContext(
			appContext,
			{
				null
			}
		)
	}

	@Provides
	@Singleton
	fun provideRealm(): Realm {
		return Utils.getRealmInstance()
	}

	@Provides
	@Singleton
	fun provideKC(kcContext: KCContext): KC {
		// Hilt passes the singleton from provideKCContext, so KC and every other consumer of
		// KCContext share one instance.
		return KC(kcContext)
	}
}
