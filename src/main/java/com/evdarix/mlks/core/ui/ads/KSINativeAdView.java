package com.evdarix.mlks.core.ui.ads;

import androidx.annotation.Nullable;

/**
 * A native ad cell shown among the kiosk's rows (see KSNativeAd): loaded on bind, released on
 * recycle.
 */
public interface KSINativeAdView {

    boolean isLoaded();

    void load(@Nullable String adUnit, @Nullable String keywords);

    void recycle();
}
