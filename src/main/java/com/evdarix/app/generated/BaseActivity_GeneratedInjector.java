/*
 * Hilt entry point in the activity component. HiltInjectedActivity casts its component to this
 * interface to inject members into itself as a BaseActivity.
 */
package com.evdarix.app.generated;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = BaseActivity.class
)
@InstallIn({ActivityComponent.class})
@GeneratedEntryPoint
public interface BaseActivity_GeneratedInjector {
  void injectBaseActivity(BaseActivity baseActivity);
}
