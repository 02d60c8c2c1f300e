/*
 * Dagger factory that builds the offers view model from five providers: the application context,
 * the configuration and the member, terms and subscribe use cases. create stores the providers,
 * get pulls one value from each and builds a view model, and newInstance builds one directly from
 * given values.
 */
package com.evdarix.mlks.module.offers;

import android.content.Context;

import com.evdarix.mlks.config.KSConfiguration;
import com.evdarix.mlks.module.offers.usecase.FetchMemberUseCase;
import com.evdarix.mlks.module.offers.usecase.FetchTermsUseCase;
import com.evdarix.mlks.module.offers.usecase.SubscribeUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class KSOffersViewModel_Factory implements Factory<KSOffersViewModel> {
  /**
   * Providers are kept rather than values, so nothing is resolved until get is called.
   */
  public final Provider<Context> contextProvider;

  public final Provider<KSConfiguration> configurationProvider;

  public final Provider<FetchMemberUseCase> fetchMemberUseCaseProvider;

  public final Provider<FetchTermsUseCase> fetchTermsUseCaseProvider;

  public final Provider<SubscribeUseCase> subscribeUseCaseProvider;

  public KSOffersViewModel_Factory(Provider<Context> contextProvider,
      Provider<KSConfiguration> configurationProvider,
      Provider<FetchMemberUseCase> fetchMemberUseCaseProvider,
      Provider<FetchTermsUseCase> fetchTermsUseCaseProvider,
      Provider<SubscribeUseCase> subscribeUseCaseProvider) {
    this.contextProvider = contextProvider;
    this.configurationProvider = configurationProvider;
    this.fetchMemberUseCaseProvider = fetchMemberUseCaseProvider;
    this.fetchTermsUseCaseProvider = fetchTermsUseCaseProvider;
    this.subscribeUseCaseProvider = subscribeUseCaseProvider;
  }

  @Override
  public KSOffersViewModel get() {
    // Each call pulls from every provider in constructor order and returns a new view model;
    // whether the dependencies are shared depends on how the providers are scoped.
    return newInstance(contextProvider.get(), configurationProvider.get(), fetchMemberUseCaseProvider.get(), fetchTermsUseCaseProvider.get(), subscribeUseCaseProvider.get());
  }

  /**
   * Only wraps the providers; no dependency is fetched yet.
   */
  public static KSOffersViewModel_Factory create(Provider<Context> contextProvider,
      Provider<KSConfiguration> configurationProvider,
      Provider<FetchMemberUseCase> fetchMemberUseCaseProvider,
      Provider<FetchTermsUseCase> fetchTermsUseCaseProvider,
      Provider<SubscribeUseCase> subscribeUseCaseProvider) {
    return new KSOffersViewModel_Factory(contextProvider, configurationProvider, fetchMemberUseCaseProvider, fetchTermsUseCaseProvider, subscribeUseCaseProvider);
  }

  /**
   * Skips the providers entirely, for callers that already hold the dependencies.
   */
  public static KSOffersViewModel newInstance(Context context, KSConfiguration configuration,
      FetchMemberUseCase fetchMemberUseCase, FetchTermsUseCase fetchTermsUseCase,
      SubscribeUseCase subscribeUseCase) {
    return new KSOffersViewModel(context, configuration, fetchMemberUseCase, fetchTermsUseCase, subscribeUseCase);
  }
}
