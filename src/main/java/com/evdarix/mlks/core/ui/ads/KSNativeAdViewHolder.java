package com.evdarix.mlks.core.ui.ads;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a native ad cell; its view is normally a KSINativeAdView.
 */
public class KSNativeAdViewHolder extends RecyclerView.ViewHolder {

    public final View view;

    public KSNativeAdViewHolder(@NonNull View view) {
        super(view);
        this.view = view;
    }

    @NonNull
    public View getView() {
        return view;
    }
}
