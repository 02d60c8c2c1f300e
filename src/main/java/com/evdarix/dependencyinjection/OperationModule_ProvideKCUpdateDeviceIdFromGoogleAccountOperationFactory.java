/*
 * Dagger factory for KCUpdateDeviceIdFromGoogleAccountOperation. Unlike the CommonModule
 * factories, it keeps the OperationModule instance it was created with and calls the provider
 * method on that instance, taking a fresh KCContext from contextProvider on each get. The scope
 * metadata names no scope, so every get asks the module again for an operation.
 */
package com.evdarix.dependencyinjection;

import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.operations.standard.KCUpdateDeviceIdFromGoogleAccountOperation;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class OperationModule_ProvideKCUpdateDeviceIdFromGoogleAccountOperationFactory implements Factory<KCUpdateDeviceIdFromGoogleAccountOperation> {
  public final OperationModule module;

  public final Provider<KCContext> contextProvider;

  public OperationModule_ProvideKCUpdateDeviceIdFromGoogleAccountOperationFactory(
      OperationModule module, Provider<KCContext> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public KCUpdateDeviceIdFromGoogleAccountOperation get() {
    return provideKCUpdateDeviceIdFromGoogleAccountOperation(module, contextProvider.get());
  }

  public static OperationModule_ProvideKCUpdateDeviceIdFromGoogleAccountOperationFactory create(
      OperationModule module, Provider<KCContext> contextProvider) {
    return new OperationModule_ProvideKCUpdateDeviceIdFromGoogleAccountOperationFactory(module, contextProvider);
  }

  /**
   * Takes the module explicitly so a caller can supply its own instance; a null return from the
   * module makes checkNotNullFromProvides throw.
   */
  public static KCUpdateDeviceIdFromGoogleAccountOperation provideKCUpdateDeviceIdFromGoogleAccountOperation(
      OperationModule instance, KCContext context) {
    return Preconditions.checkNotNullFromProvides(instance.provideKCUpdateDeviceIdFromGoogleAccountOperation(context));
  }
}
