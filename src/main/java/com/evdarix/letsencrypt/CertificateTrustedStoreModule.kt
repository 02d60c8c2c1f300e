/*
 * Supplies the app-wide Let's Encrypt certificate objects through Hilt. One singleton provider
 * wraps a fixed set of fourteen certificates: two ISRG roots, six E intermediates and six R
 * intermediates. The trusted store is built from that provider, but only on older Android
 * versions.
 */
package com.evdarix.letsencrypt

import android.content.Context
import android.os.Build
import com.evdarix.letsencrypt.rootstore.IsrgRootX1
import com.evdarix.letsencrypt.rootstore.IsrgRootX2
import com.evdarix.letsencrypt.rootstore.LetsEncryptE1
import com.evdarix.letsencrypt.rootstore.LetsEncryptE5
import com.evdarix.letsencrypt.rootstore.LetsEncryptE6
import com.evdarix.letsencrypt.rootstore.LetsEncryptE7
import com.evdarix.letsencrypt.rootstore.LetsEncryptE8
import com.evdarix.letsencrypt.rootstore.LetsEncryptE9
import com.evdarix.letsencrypt.rootstore.LetsEncryptR10
import com.evdarix.letsencrypt.rootstore.LetsEncryptR11
import com.evdarix.letsencrypt.rootstore.LetsEncryptR12
import com.evdarix.letsencrypt.rootstore.LetsEncryptR13
import com.evdarix.letsencrypt.rootstore.LetsEncryptR14
import com.evdarix.letsencrypt.rootstore.LetsEncryptR3
import com.evdarix.letsencrypt.rootstore.TrustedCertificateStore
import com.evdarix.letsencrypt.rootstore.TrustedCertificateStoreImpl
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class CertificateTrustedStoreModule {

    @Provides
    @Singleton
    fun letsEncryptCertificateProvider(
        @ApplicationContext context: Context
    ) : LetsEncryptCertificateProvider {
        // No certificate is parsed here: each object reads its raw resource on its first
        // certificate() call, so a broken resource fails at first lookup, not at injection. setOf
        // keeps insertion order, so findByCname checks the roots first.
        return LetsEncryptCertificateProviderImpl(
            setOf(
                // ISRG roots
                IsrgRootX1(context),
                IsrgRootX2(context),

                // Let's Encrypt E intermediates
                LetsEncryptE1(context),
                LetsEncryptE5(context),
                LetsEncryptE6(context),
                LetsEncryptE7(context),
                LetsEncryptE8(context),
                LetsEncryptE9(context),

                // Let's Encrypt R intermediates
                LetsEncryptR3(context),
                LetsEncryptR10(context),
                LetsEncryptR11(context),
                LetsEncryptR12(context),
                LetsEncryptR13(context),
                LetsEncryptR14(context)
            )
        )
    }

    @Provides
    @Singleton
    fun trustedCertificateStore(
        letsEncryptCertificateProvider: LetsEncryptCertificateProvider
    ): TrustedCertificateStore? {
        // For example, API 24 gets a TrustedCertificateStoreImpl and API 25 gets null, so every
        // injection point must handle a null store.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            TrustedCertificateStoreImpl(letsEncryptCertificateProvider)
        } else {
            // Do not provide TrustedCertificateStore for Android SDK >= 25
            null
        }
    }
}
