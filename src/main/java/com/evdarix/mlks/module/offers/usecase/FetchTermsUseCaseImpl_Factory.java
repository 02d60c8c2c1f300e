/*
 * Builds the terms-fetching use case from the application context and a Realm instance, both read
 * from providers on each get.
 */
package com.evdarix.mlks.module.offers.usecase;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import io.realm.Realm;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class FetchTermsUseCaseImpl_Factory implements Factory<FetchTermsUseCaseImpl> {
  public final Provider<Context> contextProvider;

  public final Provider<Realm> realmProvider;

  public FetchTermsUseCaseImpl_Factory(Provider<Context> contextProvider,
      Provider<Realm> realmProvider) {
    this.contextProvider = contextProvider;
    this.realmProvider = realmProvider;
  }

  @Override
  public FetchTermsUseCaseImpl get() {
    // A new use case per call; whether the Realm instance is shared depends on its provider's
    // scope.
    return newInstance(contextProvider.get(), realmProvider.get());
  }

  public static FetchTermsUseCaseImpl_Factory create(Provider<Context> contextProvider,
      Provider<Realm> realmProvider) {
    return new FetchTermsUseCaseImpl_Factory(contextProvider, realmProvider);
  }

  public static FetchTermsUseCaseImpl newInstance(Context context, Realm realm) {
    // Direct construction for callers that already hold a context and a Realm.
    return new FetchTermsUseCaseImpl(context, realm);
  }
}
