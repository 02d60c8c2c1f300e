/*
 * Entry point installed in the activity component. Its single method injects a KSRootActivity, and
 * InjectableRootActivityBase casts its component to this interface in order to call it.
 */
package com.evdarix.mlks.core;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = KSRootActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface KSRootActivity_GeneratedInjector {
  void injectKSRootActivity(KSRootActivity kSRootActivity);
}
