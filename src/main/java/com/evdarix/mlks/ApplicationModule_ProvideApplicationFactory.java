/*
 * Supplies a KSApplication by taking a Context from the held provider and passing it to
 * ApplicationModule.INSTANCE.provideApplication. Callers can either keep a factory instance and
 * call get, or call the static provideApplication directly. Both paths end in the same null check.
 */
package com.evdarix.mlks;

import android.content.Context;

import com.evdarix.mlks.core.KSApplication;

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
public final class ApplicationModule_ProvideApplicationFactory implements Factory<KSApplication> {
  public final Provider<Context> contextProvider;

  public ApplicationModule_ProvideApplicationFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public KSApplication get() {
    // The factory caches nothing, so each call asks the provider for a Context again and calls the
    // module again.
    return provideApplication(contextProvider.get());
  }

  public static ApplicationModule_ProvideApplicationFactory create(
      Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideApplicationFactory(contextProvider);
  }

  public static KSApplication provideApplication(Context context) {
    // checkNotNullFromProvides throws if the module returns null, so a null application never
    // reaches the caller.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideApplication(context));
  }
}
