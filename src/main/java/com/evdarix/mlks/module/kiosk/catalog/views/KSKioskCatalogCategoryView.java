/*
 * Builds a catalog row from a KCCategory: a tappable header with the category's configured name
 * and colour, then a horizontal RecyclerView. The inner TitlesAdapter gives that list one
 * KSKioskCatalogCategoryTitleView per title. setCategory copies the category's titles into a fresh
 * list and hands it to the adapter. recycle, also reached by setCategory(null), clears the header
 * and empties the adapter. Both click handlers read the category field when tapped, not when
 * bound, so a recycled row ignores taps on its header. An outer vertical list reuses whole rows
 * through the nested Holder.
 */
package com.evdarix.mlks.module.kiosk.catalog.views;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarix.lib.mlkc.model.KCCategory;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.mlks.config.KSConfiguration;
import com.evdarix.mlks.core.KSRootActivity;
import com.evdarix.mlks.module.kiosk.KSTitlePagerFragment;
import com.evdarix.mlks.module.kiosk.catalog.KSKioskCategoryDetailFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One catalog row: the category's name (a tap opens the category's detail) above a horizontal
 * list of its titles (a tap opens the title pager on that title).
 */
@SuppressLint("ViewConstructor")
public class KSKioskCatalogCategoryView extends LinearLayout {

    public final KSRootActivity activity;
    public final TextView headerView;
    public final RecyclerView titlesView;
    public final LinearLayoutManager layoutManager;
    public final TitlesAdapter adapter;
    @Nullable
    public KCCategory category;

    public KSKioskCatalogCategoryView(@NonNull KSRootActivity activity) {
        super(activity);
        this.activity = activity;
        KSConfiguration configuration = activity.getAppConfiguration();
        int padding = configuration.themeDefaultPadding(activity);

        setOrientation(VERTICAL);

        headerView = new TextView(activity);
        headerView.setPadding(padding, padding / 2, padding, padding / 2);
        headerView.setTextSize(configuration.categoryHeaderTitleFontSize());
        headerView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (category != null) {
                    KSKioskCatalogCategoryView.this.activity.pushFragment(KSKioskCategoryDetailFragment.newInstance(category));
                }
            }
        });
        addView(headerView);

        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        titlesView = new RecyclerView(activity);
        titlesView.setLayoutManager(layoutManager);
        // With height 0 and weight 1, the titles list fills the row below the header. Each cell's
        // MATCH_PARENT height then follows the list.
        titlesView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        adapter = new TitlesAdapter();
        titlesView.setAdapter(adapter);
        addView(titlesView);
    }

    public void setCategory(@Nullable KCCategory category) {
        this.category = category;
        if (category == null) {
            recycle();
            return;
        }
        KSConfiguration configuration = activity.getAppConfiguration();
        headerView.setText(configuration.categoryName(category));
        headerView.setTextColor(configuration.categoryHeaderTitleColor(activity, category));
        // This is a copy, so the adapter keeps a list of its own. A category whose titles are null
        // gives an empty row.
        List<KCTitle> titles = new ArrayList<>();
        if (category.getTitles() != null) {
            titles.addAll(category.getTitles());
        }
        adapter.setTitles(titles);
    }

    /**
     * The count goes to LinearLayoutManager.setInitialPrefetchItemCount, which sets how many cells
     * are prepared ahead when this horizontal list scrolls into view inside another RecyclerView.
     * For example, 3 prepares the first three covers.
     */
    public void setInitialItemPrefetchItemCount(int count) {
        layoutManager.setInitialPrefetchItemCount(count);
    }

    public void recycle() {
        category = null;
        headerView.setText(null);
        adapter.setTitles(new ArrayList<KCTitle>());
    }

    public class TitlesAdapter extends RecyclerView.Adapter<KSKioskCatalogCategoryTitleView.Holder> {

        private List<KCTitle> titles = new ArrayList<>();

        /**
         * The caller's list is kept as it is, not copied, which is why setCategory passes a fresh
         * copy. notifyDataSetChanged then redraws every cell.
         */
        public void setTitles(@NonNull List<KCTitle> titles) {
            this.titles = titles;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public KSKioskCatalogCategoryTitleView.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            KSKioskCatalogCategoryTitleView titleView = new KSKioskCatalogCategoryTitleView(activity);
            // Each cell has a fixed width from the configuration and the full height of the row.
            titleView.setLayoutParams(new RecyclerView.LayoutParams(
                    activity.getAppConfiguration().catalogCategoryCellWidth(activity), ViewGroup.LayoutParams.MATCH_PARENT));
            return new KSKioskCatalogCategoryTitleView.Holder(titleView);
        }

        @Override
        public void onBindViewHolder(@NonNull KSKioskCatalogCategoryTitleView.Holder holder, int position) {
            final KSKioskCatalogCategoryTitleView titleView = holder.getTitleView();
            titleView.setTitle(titles.get(position));
            // Each bind sets a new listener in place of the previous one. When tapped, it reads
            // the cell's current title and the row's current category.
            titleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (titleView.getTitle() != null) {
                        activity.pushFragment(KSTitlePagerFragment.newInstance(category, titleView.getTitle()));
                    }
                }
            });
        }

        @Override
        public void onViewRecycled(@NonNull KSKioskCatalogCategoryTitleView.Holder holder) {
            // Clears the cell's name and cancels its cover load before RecyclerView reuses the
            // cell for another position.
            holder.getTitleView().recycle();
        }

        @Override
        public int getItemCount() {
            // The count is zero after recycle or for a category without titles, which leaves only
            // the header.
            return titles.size();
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {

        public final KSKioskCatalogCategoryView categoryView;

        public Holder(@NonNull KSKioskCatalogCategoryView categoryView) {
            super(categoryView);
            this.categoryView = categoryView;
        }
    }
}
