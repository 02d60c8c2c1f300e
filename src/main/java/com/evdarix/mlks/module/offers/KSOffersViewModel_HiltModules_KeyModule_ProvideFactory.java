/*
 * Supplies the offers view model's key string from KeyModule through one shared stateless factory.
 */
package com.evdarix.mlks.module.offers;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class KSOffersViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static KSOffersViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The factory holds no state, so every call returns the same holder instance.
    return InstanceHolder.getInstance();
  }

  public static String provide() {
    // Throws if provide returns null; here it returns a constant string.
    return Preconditions.checkNotNullFromProvides(KSOffersViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The nested holder builds the single instance when it is first used, not when the outer class
   * loads.
   */
  public abstract static class InstanceHolder {
    public static final KSOffersViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new KSOffersViewModel_HiltModules_KeyModule_ProvideFactory();

    public static KSOffersViewModel_HiltModules_KeyModule_ProvideFactory getInstance() {
      return INSTANCE;
    }
  }
}
