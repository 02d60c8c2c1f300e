/*
 * Builds the member-fetching use case from a member store supplied by a provider.
 */
package com.evdarix.mlks.module.offers.usecase;

import com.evdarix.lib.mlkc.dependencies.stores.member.IMemberStore;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class FetchMemberUseCaseImpl_Factory implements Factory<FetchMemberUseCaseImpl> {
  public final Provider<IMemberStore> storeProvider;

  public FetchMemberUseCaseImpl_Factory(Provider<IMemberStore> storeProvider) {
    this.storeProvider = storeProvider;
  }

  @Override
  public FetchMemberUseCaseImpl get() {
    // Each call asks the provider for a store and returns a new use case around it.
    return newInstance(storeProvider.get());
  }

  /**
   * Stores the provider only; the store is fetched later in get.
   */
  public static FetchMemberUseCaseImpl_Factory create(Provider<IMemberStore> storeProvider) {
    return new FetchMemberUseCaseImpl_Factory(storeProvider);
  }

  public static FetchMemberUseCaseImpl newInstance(IMemberStore store) {
    return new FetchMemberUseCaseImpl(store);
  }
}
