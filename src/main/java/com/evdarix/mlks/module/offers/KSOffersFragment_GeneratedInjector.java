/*
 * Entry point in the fragment component; the fragment base casts its component to this interface
 * and passes itself to fill its fields.
 */
package com.evdarix.mlks.module.offers;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = KSOffersFragment.class
)
@GeneratedEntryPoint
public interface KSOffersFragment_GeneratedInjector {
  void injectKSOffersFragment(KSOffersFragment ksOffersFragment);
}
