/*
 * Builds the subscribe use case from a billing implementation, a KCContext and the application
 * object. create only stores the three providers, get pulls one value from each in order and
 * builds a new use case, and newInstance builds one from given values.
 */
package com.evdarix.mlks.module.offers.usecase;

import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.utilities.purchase.backend.googleplay.MyBillingImpl;
import com.evdarix.mlks.core.KSApplication;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class SubscribeUseCaseImpl_Factory implements Factory<SubscribeUseCaseImpl> {
  public final Provider<MyBillingImpl> billingProvider;

  public final Provider<KCContext> kcContextProvider;

  public final Provider<KSApplication> applicationProvider;

  public SubscribeUseCaseImpl_Factory(Provider<MyBillingImpl> billingProvider,
      Provider<KCContext> kcContextProvider, Provider<KSApplication> applicationProvider) {
    this.billingProvider = billingProvider;
    this.kcContextProvider = kcContextProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SubscribeUseCaseImpl get() {
    // Providers are queried in constructor order: billing, then KCContext, then the application.
    return newInstance(billingProvider.get(), kcContextProvider.get(), applicationProvider.get());
  }

  public static SubscribeUseCaseImpl_Factory create(Provider<MyBillingImpl> billingProvider,
      Provider<KCContext> kcContextProvider, Provider<KSApplication> applicationProvider) {
    return new SubscribeUseCaseImpl_Factory(billingProvider, kcContextProvider, applicationProvider);
  }

  public static SubscribeUseCaseImpl newInstance(MyBillingImpl billing, KCContext kcContext,
      KSApplication application) {
    // Bypasses the providers for callers that already hold all three dependencies.
    return new SubscribeUseCaseImpl(billing, kcContext, application);
  }
}
