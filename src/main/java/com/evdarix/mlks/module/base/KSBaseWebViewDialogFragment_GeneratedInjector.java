/*
 * Hilt entry point on the fragment component that inject() in Hilt_KSBaseWebViewDialogFragment
 * calls to fill the fragment's fields.
 */
package com.evdarix.mlks.module.base;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = KSBaseWebViewDialogFragment.class)
@InstallIn(FragmentComponent.class)
@GeneratedEntryPoint
public interface KSBaseWebViewDialogFragment_GeneratedInjector {
    void injectKSBaseWebViewDialogFragment(KSBaseWebViewDialogFragment fragment);
}
