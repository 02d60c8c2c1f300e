/*
 * Builds a vertical cell whose cover image takes the height left over by a one-line name, then
 * binds it to a KCTitle or clears it. setTitle fills the name and starts a Glide load of the
 * title's cover thumbnail. recycle empties the name and cancels that load, and setTitle(null) also
 * reaches it. Adapters wrap the cell in the nested Holder, and their onViewRecycled calls recycle
 * before the cell is bound again.
 */
package com.evdarix.mlks.module.kiosk.catalog.views;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.mlks.config.KSConfiguration;
import com.evdarix.mlks.core.KSRootActivity;

/**
 * Cell for one title in a catalog row or a category's grid: the title's cover above its name.
 */
@SuppressLint("ViewConstructor")
public final class KSKioskCatalogCategoryTitleView extends LinearLayout {

    public final KSRootActivity activity;
    public final ImageView coverView;
    public final TextView nameView;
    @Nullable
    public KCTitle title;

    public KSKioskCatalogCategoryTitleView(@NonNull KSRootActivity activity) {
        super(activity);
        this.activity = activity;
        KSConfiguration configuration = activity.getAppConfiguration();
        int padding = configuration.themeDefaultPadding(activity);

        setOrientation(VERTICAL);
        // Each side gets half the theme padding, so a padding of 16 gives 8 around the cell and
        // two neighbouring cells end up one full padding apart.
        setPadding(padding / 2, padding / 2, padding / 2, padding / 2);

        coverView = new ImageView(activity);
        coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // With height 0 and weight 1, the cover gets whatever height remains after the name row.
        // FIT_CENTER keeps the cover's aspect ratio inside that box.
        coverView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        addView(coverView);

        nameView = new TextView(activity);
        nameView.setGravity(Gravity.CENTER_HORIZONTAL);
        nameView.setMaxLines(1);
        nameView.setTextColor(configuration.themeH3Color());
        nameView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(nameView);
    }

    @Nullable
    public KCTitle getTitle() {
        return title;
    }

    public void setTitle(@Nullable KCTitle title) {
        this.title = title;
        if (title == null) {
            recycle();
            return;
        }
        nameView.setText(title.getName());
        Glide.with(getContext()).load(KCTitle.coverThumbnail(title)).into(coverView);
    }

    public void recycle() {
        title = null;
        nameView.setText(null);
        // Glide's clear cancels any load still aimed at coverView and drops its image, so a reused
        // cell shows no cover from its previous title.
        Glide.with(getContext()).clear(coverView);
    }

    public static class Holder extends RecyclerView.ViewHolder {

        public final KSKioskCatalogCategoryTitleView titleView;

        public Holder(@NonNull KSKioskCatalogCategoryTitleView titleView) {
            super(titleView);
            this.titleView = titleView;
        }

        @NonNull
        public KSKioskCatalogCategoryTitleView getTitleView() {
            return titleView;
        }
    }
}
