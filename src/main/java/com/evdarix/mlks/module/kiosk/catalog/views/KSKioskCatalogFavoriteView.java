/*
 * Builds the favourites row with a fixed localized header and a horizontal RecyclerView. The
 * list's adapter is only made when setFavorites is called, so the list stays empty until then.
 * That adapter is a RealmRecyclerViewAdapter over the given RealmResults. Its cells have the same
 * KSKioskCatalogCategoryTitleView type and width as the category rows, and its bind and recycle
 * steps mirror theirs. A tap, however, opens the pager built by newFavoriteInstance. An outer list
 * reuses the row through the nested Holder.
 */
package com.evdarix.mlks.module.kiosk.catalog.views;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.mlks.AppResources;
import com.evdarix.mlks.config.KSConfiguration;
import com.evdarix.mlks.core.KSRootActivity;
import com.evdarix.mlks.module.kiosk.KSTitlePagerFragment;

import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;

/**
 * The catalog's favourites row: a header above a horizontal list of the favourite titles; a tap
 * opens the title pager over the favourites on that title.
 */
@SuppressLint("ViewConstructor")
public class KSKioskCatalogFavoriteView extends LinearLayout {

    public final KSRootActivity activity;
    public final TextView headerView;
    public final RecyclerView titlesView;

    public KSKioskCatalogFavoriteView(@NonNull KSRootActivity activity) {
        super(activity);
        this.activity = activity;
        KSConfiguration configuration = activity.getAppConfiguration();
        int padding = configuration.themeDefaultPadding(activity);

        setOrientation(VERTICAL);

        headerView = new TextView(activity);
        headerView.setPadding(padding, padding / 2, padding, padding / 2);
        headerView.setText(AppResources.string.fragment_catalog_favorite_title);
        headerView.setTextSize(configuration.categoryHeaderTitleFontSize());
        // No category applies here, so the header takes the configuration's colour for a null
        // category.
        headerView.setTextColor(configuration.categoryHeaderTitleColor(activity, null));
        headerView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(headerView);

        titlesView = new RecyclerView(activity);
        titlesView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        titlesView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        addView(titlesView);
    }

    public void setFavorites(@NonNull RealmResults<KCTitle> favorites) {
        // Each call builds a new adapter over the given results. With autoUpdate set to true, the
        // adapter listens to the RealmResults and refreshes the list when favourites are added or
        // removed, so callers need not call setFavorites again.
        titlesView.setAdapter(new RealmRecyclerViewAdapter<KCTitle, KSKioskCatalogCategoryTitleView.Holder>(favorites, true) {

            @NonNull
            @Override
            public KSKioskCatalogCategoryTitleView.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                KSKioskCatalogCategoryTitleView titleView = new KSKioskCatalogCategoryTitleView(activity);
                titleView.setLayoutParams(new RecyclerView.LayoutParams(
                        activity.getAppConfiguration().catalogCategoryCellWidth(activity), ViewGroup.LayoutParams.MATCH_PARENT));
                return new KSKioskCatalogCategoryTitleView.Holder(titleView);
            }

            @Override
            public void onBindViewHolder(@NonNull KSKioskCatalogCategoryTitleView.Holder holder, int position) {
                final KSKioskCatalogCategoryTitleView titleView = holder.getTitleView();
                // getItem is nullable in RealmRecyclerViewAdapter. A null item goes through
                // setTitle(null) and leaves the cell cleared.
                titleView.setTitle(getItem(position));
                titleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (titleView.getTitle() != null) {
                            // The title is read at tap time, so a cell cleared by recycle does
                            // nothing when tapped.
                            activity.pushFragment(KSTitlePagerFragment.newFavoriteInstance(titleView.getTitle()));
                        }
                    }
                });
            }

            @Override
            public void onViewRecycled(@NonNull KSKioskCatalogCategoryTitleView.Holder holder) {
                // Clears the cell's name and cancels its cover load before the cell shows another
                // favourite.
                holder.getTitleView().recycle();
            }
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {

        public final KSKioskCatalogFavoriteView favoriteView;

        public Holder(@NonNull KSKioskCatalogFavoriteView favoriteView) {
            super(favoriteView);
            this.favoriteView = favoriteView;
        }
    }
}
