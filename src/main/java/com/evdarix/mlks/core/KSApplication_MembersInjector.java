/*
 * Fills the two injected KSApplication fields from their providers. injectMembers reads the
 * configuration provider first, then the KC provider, and writes each value through a static
 * setter. Those setters can also be called alone to set a single field.
 */
package com.evdarix.mlks.core;

import com.evdarix.lib.mlkc.KC;
import com.evdarix.mlks.config.KSConfiguration;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class KSApplication_MembersInjector implements MembersInjector<KSApplication> {
  public final Provider<KSConfiguration> configurationProvider;

  public final Provider<KC> kcProvider;

  public KSApplication_MembersInjector(Provider<KSConfiguration> configurationProvider,
      Provider<KC> kcProvider) {
    this.configurationProvider = configurationProvider;
    this.kcProvider = kcProvider;
  }

  public static MembersInjector<KSApplication> create(
      Provider<KSConfiguration> configurationProvider, Provider<KC> kcProvider) {
    return new KSApplication_MembersInjector(configurationProvider, kcProvider);
  }

  @Override
  public void injectMembers(KSApplication instance) {
    // Each provider is read exactly once per injectMembers call, configuration first and then KC.
    injectMConfiguration(instance, configurationProvider.get());
    injectMKC(instance, kcProvider.get());
  }

  @InjectedFieldSignature("com.evdarix.mlks.core.KSApplication.mConfiguration")
  public static void injectMConfiguration(KSApplication instance, KSConfiguration mConfiguration) {
    // Writes the protected field directly. This works because the class shares the
    // com.evdarix.mlks.core package with KSApplication.
    instance.mConfiguration = mConfiguration;
  }

  @InjectedFieldSignature("com.evdarix.mlks.core.KSApplication.mKC")
  public static void injectMKC(KSApplication instance, KC mKC) {
    // Same direct write as for the configuration. Nothing here checks the value, so a null from
    // the provider would be stored as is.
    instance.mKC = mKC;
  }
}
