/*
 * Dagger factory that supplies KSConfiguration from ConfigurationModule. The factory holds no
 * state, so one shared instance lives in InstanceHolder and is returned by create(). Both get()
 * and the static provideConfiguration() delegate to the module and reject a null result. The
 * factory itself does no caching; the component that wraps it keeps the single @Singleton
 * instance.
 */
package com.evdarix.app;

import com.evdarix.mlks.config.KSConfiguration;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ConfigurationModule_ProvideConfigurationFactory implements Factory<KSConfiguration> {
  @Override
  public KSConfiguration get() {
    return provideConfiguration();
  }

  public static ConfigurationModule_ProvideConfigurationFactory create() {
    return InstanceHolder.getInstance();
  }

  public static KSConfiguration provideConfiguration() {
    // If the module returns null, this throws NullPointerException instead of letting null be
    // injected.
    return Preconditions.checkNotNullFromProvides(ConfigurationModule.INSTANCE.provideConfiguration());
  }

  /**
   * A nested holder class is loaded only on first access, so the shared instance is created the
   * first time create() runs.
   */
  public abstract static class InstanceHolder {
    public static final ConfigurationModule_ProvideConfigurationFactory INSTANCE = new ConfigurationModule_ProvideConfigurationFactory();

    public static ConfigurationModule_ProvideConfigurationFactory getInstance() {
      return INSTANCE;
    }
  }
}
