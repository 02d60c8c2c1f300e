/*
 * Builds a MyBillingImpl from two inputs, a Context and a KSConfiguration, each read from its own
 * provider. It hands both to ApplicationModule.INSTANCE.provideBilling. The static provideBilling
 * lets callers skip the factory object, and the same null check applies on both paths.
 */
package com.evdarix.mlks;

import android.content.Context;

import com.evdarix.lib.mlkc.utilities.purchase.backend.googleplay.MyBillingImpl;
import com.evdarix.mlks.config.KSConfiguration;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ApplicationModule_ProvideBillingFactory implements Factory<MyBillingImpl> {
  public final Provider<Context> contextProvider;

  public final Provider<KSConfiguration> configurationProvider;

  public ApplicationModule_ProvideBillingFactory(Provider<Context> contextProvider,
      Provider<KSConfiguration> configurationProvider) {
    this.contextProvider = contextProvider;
    this.configurationProvider = configurationProvider;
  }

  @Override
  public MyBillingImpl get() {
    // Both providers are read on every call, context first and then configuration, so every get
    // can produce a new billing object unless an outer component caches it.
    return provideBilling(contextProvider.get(), configurationProvider.get());
  }

  public static ApplicationModule_ProvideBillingFactory create(Provider<Context> contextProvider,
      Provider<KSConfiguration> configurationProvider) {
    return new ApplicationModule_ProvideBillingFactory(contextProvider, configurationProvider);
  }

  public static MyBillingImpl provideBilling(Context context, KSConfiguration configuration) {
    // A null result from the module makes checkNotNullFromProvides throw instead of returning.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideBilling(context, configuration));
  }
}
