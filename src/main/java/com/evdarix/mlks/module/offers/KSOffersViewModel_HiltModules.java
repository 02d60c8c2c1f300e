/*
 * Registers the offers view model with Hilt's view-model lookup. One module binds it into the
 * ViewModel map in the view-model component; the other adds the same class-name key to a key set
 * in the activity-retained component.
 */
package com.evdarix.mlks.module.offers;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

@OriginatingElement(
    topLevelClass = KSOffersViewModel.class
)
public final class KSOffersViewModel_HiltModules {
  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    /**
     * Keyed by the same string that KeyModule.provide returns, so the map entry and the key-set
     * entry agree.
     */
    @Binds
    @IntoMap
    @StringKey("com.evdarix.mlks.module.offers.KSOffersViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(KSOffersViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Fully qualified class name used as the lookup key.
      return "com.evdarix.mlks.module.offers.KSOffersViewModel";
    }
  }
}
