/*
 * Hilt entry point installed in the singleton component. Its single method injects dependencies
 * into the AppApplication instance, and SingletonC implements it.
 */
package com.evdarix.app;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = AppApplication.class)
@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
public interface AppApplication_GeneratedInjector {
  void injectAppApplication(AppApplication appApplication);
}
