/*
 * Dialog screen that lists the article filters from the shared SearchManager in an
 * ArticlesFiltersAdapter and hands the possibly changed list back to the manager when the screen
 * pauses. The search view picks up those choices on its next page 1 search.
 */
package com.evdarix.mlks.core.ui.search.articles.filters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarix.mlks.R;
import com.evdarix.mlks.core.ui.search.manager.SearchManager;
import com.evdarix.mlks.module.base.KSDialogFragment;

public class ArticlesFiltersFragment extends KSDialogFragment {

    public RecyclerView recyclerView;
    public ArticlesFiltersAdapter adapter;
    public SearchManager searchManager;

    @Nullable
    @Override
    public String getTitle(@NonNull Context pContext) {
        return pContext.getString(R.string.search_title);
    }

    @Override
    @Nullable
    public View onCreateContentView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {
        // Without the host activity no content is built; searchManager and adapter then stay null,
        // which onPause checks.
        if (mRootActivity == null) {
			return null;
        }

        searchManager = SearchManager.getInstance();

        // The layout's root is the RecyclerView itself, which is returned as the content view.
        recyclerView = (RecyclerView) pInflater.inflate(R.layout.search_article_filters_fragment, pContainer, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mRootActivity);
        recyclerView.setLayoutManager(layoutManager);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        adapter = new ArticlesFiltersAdapter();
        adapter.setData(searchManager.getArticlesFilters());
        recyclerView.setAdapter(adapter);

        return recyclerView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isBackIconDisplayed() {
        return true;
    }

    @Override
    public void onPause() {
        if (searchManager != null && adapter != null) {
            // Saving here stores the selection each time the screen leaves the foreground, before
            // it is destroyed.
            searchManager.saveArticleFilters(adapter.getData());
        }
        super.onPause();
    }
}
