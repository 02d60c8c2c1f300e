/*
 * Dagger factory for the KC binding, chained after the KCContext binding. Each get resolves a
 * KCContext from its provider and hands it to the static provideKC, which calls the CommonModule
 * singleton.
 */
package com.evdarix.dependencyinjection;

import com.evdarix.lib.mlkc.KC;
import com.evdarix.lib.mlkc.context.KCContext;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class CommonModule_ProvideKCFactory implements Factory<KC> {
  public final Provider<KCContext> contextProvider;

  public CommonModule_ProvideKCFactory(Provider<KCContext> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public KC get() {
    return provideKC(contextProvider.get());
  }

  public static CommonModule_ProvideKCFactory create(Provider<KCContext> contextProvider) {
    return new CommonModule_ProvideKCFactory(contextProvider);
  }

  /**
   * Callable without a factory instance; a null result from the module makes
   * checkNotNullFromProvides throw rather than return it.
   */
  public static KC provideKC(KCContext context) {
    return Preconditions.checkNotNullFromProvides(CommonModule.INSTANCE.provideKC(context));
  }
}
