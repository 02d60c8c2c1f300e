/*
 * Dagger factory for the KCContext binding. Each get takes a Context from contextProvider and
 * passes it to the static provideKCContext, which delegates to the CommonModule singleton. The
 * metadata records a singleton scope and the application-context qualifier on the Context input.
 */
package com.evdarix.dependencyinjection;

import android.content.Context;

import com.evdarix.lib.mlkc.context.KCContext;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class CommonModule_ProvideKCContextFactory implements Factory<KCContext> {
  public final Provider<Context> contextProvider;

  public CommonModule_ProvideKCContextFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public KCContext get() {
    return provideKCContext(contextProvider.get());
  }

  public static CommonModule_ProvideKCContextFactory create(Provider<Context> contextProvider) {
    return new CommonModule_ProvideKCContextFactory(contextProvider);
  }

  public static KCContext provideKCContext(Context context) {
    // checkNotNullFromProvides throws if the module returns null, so no consumer receives a null
    // KCContext.
    return Preconditions.checkNotNullFromProvides(CommonModule.INSTANCE.provideKCContext(context));
  }
}
