/*
 * Shows the titles of one category as a grid whose column count follows the available width. The
 * category's object id comes from the fragment arguments on first creation and from saved state
 * afterwards, and the category is then looked up again in onCreate. Its title list feeds the
 * adapter. Tapping a cell emits a title-click event with the title's mid and pushes a title pager
 * for that category onto the root activity.
 */
package com.evdarix.mlks.module.kiosk.catalog;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarix.lib.mlkc.model.KCCategory;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.mlks.config.KSConfiguration;
import com.evdarix.mlks.core.KSRootActivity;
import com.evdarix.mlks.core.events.KSEvent;
import com.evdarix.mlks.core.ui.ads.KSINativeAdView;
import com.evdarix.mlks.core.ui.ads.KSNativeAdViewHolder;
import com.evdarix.mlks.module.base.KSFragment;
import com.evdarix.mlks.module.kiosk.KSTitlePagerFragment;
import com.evdarix.mlks.module.kiosk.catalog.views.KSKioskCatalogCategoryTitleView;

import io.realm.RealmList;
import io.realm.RealmRecyclerViewAdapter;

import java.util.HashMap;
import java.util.Map;

public final class KSKioskCategoryDetailFragment extends KSFragment {
    /**
     * One key serves both the arguments and the saved state, so both branches in onCreate read the
     * same value.
     */
    private static final String CATEGORY_OBJECT_ID_KEY = "CATEGORY_OBJECT_ID_KEY";

    /**
     * Carried across recreation through onSaveInstanceState.
     */
    public String categoryId;
    public KCCategory category;
    /**
     * Live list owned by the category. It stays null when the category is not found, which leaves
     * the adapter with no data.
     */
    public RealmList<KCTitle> titles;
    public RecyclerView recyclerView;

    @NonNull
    public static KSKioskCategoryDetailFragment newInstance(@NonNull KCCategory category) {
        KSKioskCategoryDetailFragment fragment = new KSKioskCategoryDetailFragment();

        Bundle args = new Bundle();
        args.putString(CATEGORY_OBJECT_ID_KEY, category.getObjectId());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public String getTitle(@NonNull Context ctx) {
        // Null until onCreate finds the category, or when there is no root activity. The name
        // comes from the configuration rather than from the category directly.
        return (category != null && mRootActivity != null ? mRootActivity.getAppConfiguration().categoryName(category) : null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation the id comes from the arguments. After recreation it comes from the
        // state written by onSaveInstanceState.
        if (savedInstanceState == null) {
            // Load category ID
            BaseBundle arguments = getArguments();
            if (arguments != null) {
                categoryId = arguments.getString(CATEGORY_OBJECT_ID_KEY);
            }
        } else {
            // Restore category ID
            categoryId = savedInstanceState.getString(CATEGORY_OBJECT_ID_KEY);
        }

        // Fetch category
        category = Utils.getRealmInstance().where(KCCategory.class)
                .equalTo("objectId", categoryId).findFirst();
        if (category != null) {
            titles = category.getTitles();
        }

        // Set title
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Sets the activity title right away, using the application context to look up the
            // string.
            activity.setTitle(getTitle(activity.getApplicationContext()));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootActivity == null)
            return null;

        final KSConfiguration config = mRootActivity.getAppConfiguration();
        Context ctx = getContext();
        if (ctx == null) {
            return null;
        }

        //
        // GridView
        //

        recyclerView = new RecyclerView(ctx) {

            // Last measured size, kept so the span count is recomputed only when the size changes
            // rather than on every measure pass.
            private int lastWidth = -1;
            private int lastHeight = -1;

            @Override
            public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                final int fullwidthSize = MeasureSpec.getSize(widthMeasureSpec);
                final int fullheightSize = MeasureSpec.getSize(heightMeasureSpec);

                if (fullwidthSize != lastWidth || fullheightSize != lastHeight) {
                    lastWidth = fullwidthSize;
                    lastHeight = fullheightSize;

                    // Update columns number
                    int columns = (int) Math.floor((float) fullwidthSize / (float) config.issueViewCellWidth(ctx));
                    // The cast relies on the GridLayoutManager set below. The null check covers a
                    // measure pass before the field is assigned.
                    if (recyclerView != null)
                        ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount((columns < 1? 1 : columns));
                }

                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };

        if (config.catalogLargeThumbnails()) {
            // Large thumbnails add top padding only.
            recyclerView.setPadding(0, config.themeDefaultPadding(ctx), 0, 0);
        }

        // Starts with one column; the measure override replaces this once the width is known.
        GridLayoutManager layoutManager = new GridLayoutManager(
                getContext(),
                1 /* initial value -> will be updated */ );
        recyclerView.setLayoutManager(layoutManager);
        // The second argument turns on automatic updates from the live title list.
        final RealmRecyclerViewAdapter adapter = new RealmRecyclerViewAdapter(titles, true) {

            @Override
            public int getItemViewType(int position) {
                // One view type, so onCreateViewHolder always builds a title cell.
                return 0;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                if (holder instanceof KSKioskCatalogCategoryTitleView.Holder) {
                    final KSKioskCatalogCategoryTitleView.Holder castedHolder = (KSKioskCatalogCategoryTitleView.Holder) holder;
                    final KSKioskCatalogCategoryTitleView titleView = castedHolder.getTitleView();

                    // Load data
                    if (titles != null && titles.size() > position) {
                        titleView.setTitle(titles.get(position));
                    }

                    // Handle clicks
                    titleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (category != null) {
                                FragmentActivity activity = getActivity();
                                if (activity != null && activity instanceof KSRootActivity) {
                                    KSRootActivity rootActivity = (KSRootActivity) activity;
                                    // A click on a cell with no title does nothing.
                                    if (titleView.getTitle() != null) {
                                        Map<String, Object> info = new HashMap<>(1);
                                        info.put("title", titleView.getTitle().getMid());
                                        // The event, with the title's mid under the key "title",
                                        // is emitted before navigation.
                                        mRootActivity.getKSEvents().onNext(new KSEvent(KSEvent.Event.CATEGORY_DETAIL_ON_CLICK_TITLE, info));

                                        rootActivity.pushFragment(KSTitlePagerFragment
                                                .newInstance(category, titleView.getTitle()));
                                    }
                                }
                            }
                        }
                    });
                } else if (holder instanceof KSNativeAdViewHolder) {
                    KSNativeAdViewHolder adViewHolder = (KSNativeAdViewHolder) holder;
                    // An ad view loads only once; an ad that is already loaded is kept when the
                    // cell is rebound.
                    if (adViewHolder.getView() instanceof KSINativeAdView && !((KSINativeAdView) adViewHolder.getView()).isLoaded()) {
                        ((KSINativeAdView) adViewHolder.getView()).load(null, null);
                    }
                }
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                KSKioskCatalogCategoryTitleView titleView = new KSKioskCatalogCategoryTitleView(mRootActivity);
                // Fills the span width, with a fixed height taken from the configuration.
                titleView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        config.issueViewCellHeight(ctx)));
                return new KSKioskCatalogCategoryTitleView.Holder(titleView);
            }

            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                // Lets the title view or ad view release its content before the holder is reused.
                super.onViewRecycled(holder);
                if (holder instanceof KSKioskCatalogCategoryTitleView.Holder) {
                    ((KSKioskCatalogCategoryTitleView.Holder) holder).getTitleView().recycle();
                } else if (holder instanceof KSNativeAdViewHolder) {
                    KSNativeAdViewHolder adViewHolder = (KSNativeAdViewHolder) holder;
                    if (adViewHolder.getView() instanceof KSINativeAdView) {
                        ((KSINativeAdView)adViewHolder.getView()).recycle();
                    }
                }
            }

            @Override
            public int getItemCount() {
                return super.getItemCount();
            }
        };

        recyclerView.setAdapter(adapter);

        return recyclerView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written so onCreate can fetch the category again after recreation.
        outState.putString(CATEGORY_OBJECT_ID_KEY, categoryId);
    }
}
