/*
 * Pairs a native ad layout type, row or cell, with the view class used to render it. That class
 * must be a View that also implements KSINativeAdView.
 */
package com.evdarix.mlks.models;

import android.view.View;

import androidx.annotation.NonNull;

import com.evdarix.mlks.core.ui.ads.KSINativeAdView;

public final class KSNativeAd<T extends View & KSINativeAdView> {

  /**
   * These are the accepted values for type. The constructor does not check them.
   */
  public static final int KS_NATIVE_AD_ROW = 0;
  public static final int KS_NATIVE_AD_CELL = 1;

  public final int type;
  /**
   * The class is stored raw, and getView hands it back as Class<T> through an unchecked
   * conversion.
   */
  public final Class viewClass;

  public KSNativeAd(int type, @NonNull Class<T> viewClass) {
    this.type = type;
    this.viewClass = viewClass;
  }

  public int getType() {
    return type;
  }

  @NonNull
  public Class<T> getView() {
    return viewClass;
  }
}
