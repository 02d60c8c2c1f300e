/*
 * Dagger member injector that sets KSBaseWebViewDialogFragment.trustedCertificateStore from a
 * provider each time injectMembers runs.
 */
package com.evdarix.mlks.module.base;

import com.evdarix.letsencrypt.rootstore.TrustedCertificateStore;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata({})
public final class KSBaseWebViewDialogFragment_MembersInjector implements MembersInjector<KSBaseWebViewDialogFragment> {
    // Queried once per injectMembers call; whether it yields a shared or a fresh store depends on
    // how TrustedCertificateStore is bound.
    public final Provider<TrustedCertificateStore> trustedCertificateStoreProvider;

    public KSBaseWebViewDialogFragment_MembersInjector(Provider<TrustedCertificateStore> trustedCertificateStoreProvider) {
        this.trustedCertificateStoreProvider = trustedCertificateStoreProvider;
    }

    public static MembersInjector<KSBaseWebViewDialogFragment> create(Provider<TrustedCertificateStore> trustedCertificateStoreProvider) {
        return new KSBaseWebViewDialogFragment_MembersInjector(trustedCertificateStoreProvider);
    }

    @InjectedFieldSignature("com.evdarix.mlks.module.base.KSBaseWebViewDialogFragment.trustedCertificateStore")
    public static void injectTrustedCertificateStore(KSBaseWebViewDialogFragment instance, TrustedCertificateStore trustedCertificateStore) {
        // Assigns the field directly, replacing any value already there, so the field must stay
        // visible to this package.
        instance.trustedCertificateStore = trustedCertificateStore;
    }

    @Override
    public void injectMembers(KSBaseWebViewDialogFragment instance) {
        injectTrustedCertificateStore(instance, (TrustedCertificateStore) this.trustedCertificateStoreProvider.get());
    }
}
