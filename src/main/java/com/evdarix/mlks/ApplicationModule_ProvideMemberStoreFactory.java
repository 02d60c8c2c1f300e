/*
 * Supplies the IMemberStore by passing a Context from the held provider to
 * ApplicationModule.INSTANCE.provideMemberStore. Callers can use get on an instance or the static
 * provideMemberStore, and both reject a null store.
 */
package com.evdarix.mlks;

import android.content.Context;

import com.evdarix.lib.mlkc.dependencies.stores.member.IMemberStore;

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
public final class ApplicationModule_ProvideMemberStoreFactory implements Factory<IMemberStore> {
  public final Provider<Context> contextProvider;

  public ApplicationModule_ProvideMemberStoreFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public IMemberStore get() {
    // The provider and the module are called again on each get, because nothing is stored here.
    return provideMemberStore(contextProvider.get());
  }

  public static ApplicationModule_ProvideMemberStoreFactory create(
      Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideMemberStoreFactory(contextProvider);
  }

  public static IMemberStore provideMemberStore(Context context) {
    // If the module returns null, checkNotNullFromProvides throws rather than letting a null store
    // through.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideMemberStore(context));
  }
}
