/*
 * Builds MyBillingImpl instances from a Context provider and a String key provider. Each get()
 * call asks both providers for a value and constructs a new MyBillingImpl. create wraps a pair of
 * providers in a factory, and newInstance builds directly from plain values.
 */
package com.evdarix.lib.mlkc.utilities.purchase.backend.googleplay;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class MyBillingImpl_Factory implements Factory<MyBillingImpl> {
    /**
     * Stored as raw Provider types, so get() casts their results back to Context and String.
     */
    public final Provider contextProvider;
    public final Provider keyProvider;

    public MyBillingImpl_Factory(final Provider<Context> contextProvider,
                                 final Provider<String> keyProvider) {
        this.contextProvider = contextProvider;
        this.keyProvider = keyProvider;
    }

    @Override
    public MyBillingImpl get() {
        return newInstance((Context) contextProvider.get(), (String) keyProvider.get());
    }

    public static MyBillingImpl_Factory create(final Provider<Context> contextProvider,
                                               final Provider<String> keyProvider) {
        return new MyBillingImpl_Factory(contextProvider, keyProvider);
    }

    public static MyBillingImpl newInstance(final Context context, final String key) {
        return new MyBillingImpl(context, key);
    }
}
