/*
 * Dagger factory that builds the Let's Encrypt certificate provider through
 * CertificateTrustedStoreModule and takes the application Context from its provider on each get().
 */
package com.evdarix.letsencrypt;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Tells Dagger the binding is Singleton-scoped and its Context is the application-context
 * qualifier.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class CertificateTrustedStoreModule_LetsEncryptCertificateProviderFactory implements Factory<LetsEncryptCertificateProvider> {
  public final CertificateTrustedStoreModule module;

  public final Provider<Context> contextProvider;

  public CertificateTrustedStoreModule_LetsEncryptCertificateProviderFactory(
      CertificateTrustedStoreModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public LetsEncryptCertificateProvider get() {
    // Asks contextProvider for a Context on every call. Keeping a single instance depends on the
    // component applying the Singleton scope.
    return letsEncryptCertificateProvider(module, contextProvider.get());
  }

  public static CertificateTrustedStoreModule_LetsEncryptCertificateProviderFactory create(
      CertificateTrustedStoreModule module, Provider<Context> contextProvider) {
    return new CertificateTrustedStoreModule_LetsEncryptCertificateProviderFactory(module, contextProvider);
  }

  public static LetsEncryptCertificateProvider letsEncryptCertificateProvider(
      CertificateTrustedStoreModule instance, Context context) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so
    // null never reaches an injection site.
    return Preconditions.checkNotNullFromProvides(instance.letsEncryptCertificateProvider(context));
  }
}
