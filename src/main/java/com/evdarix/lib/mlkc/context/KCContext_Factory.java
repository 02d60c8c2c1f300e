/*
 * A Dagger factory that builds a KCContext from a provider of the Android Context and a provider
 * of the current-activity getter. Each get() asks both providers for a value and passes them to
 * newInstance, which calls the KCContext constructor directly. No instance is cached here, so
 * every get() returns a new KCContext. create only wraps the two providers for later use.
 */
package com.evdarix.lib.mlkc.context;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class KCContext_Factory implements Factory<KCContext> {
    public final Provider<Context> contextProvider;

    public final Provider<KCContext.CurrentActivityGetter> currentActivityGetterProvider;

    public KCContext_Factory(Provider<Context> contextProvider,
                             Provider<KCContext.CurrentActivityGetter> currentActivityGetterProvider) {
        this.contextProvider = contextProvider;
        this.currentActivityGetterProvider = currentActivityGetterProvider;
    }

    @Override
    public KCContext get() {
        // The providers are queried on every call, so whatever they return at that moment is
        // passed to the constructor.
        return newInstance(contextProvider.get(), currentActivityGetterProvider.get());
    }

    public static KCContext_Factory create(Provider<Context> contextProvider,
                                           Provider<KCContext.CurrentActivityGetter> currentActivityGetterProvider) {
        return new KCContext_Factory(contextProvider, currentActivityGetterProvider);
    }

    public static KCContext newInstance(Context context,
                                        KCContext.CurrentActivityGetter currentActivityGetter) {
        return new KCContext(context, currentActivityGetter);
    }
}
