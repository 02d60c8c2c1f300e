package com.evdarix.mlks.module.base;

/**
 * Told when the marketing view (the carousel) changes.
 */
public interface KSOnMarketingViewChangeListener {

    void onMarketingViewChange();
}
