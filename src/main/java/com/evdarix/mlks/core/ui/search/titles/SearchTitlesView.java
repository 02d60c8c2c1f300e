/*
 * Shows the catalog title search: either a list of titles that match the query or a no-results
 * panel with a new-search button. The search, resume and text-change callbacks all go through
 * loadTitles, which queries SearchManager.recoverTitles only when the query has changed and then
 * shows the list or the no-results panel. Slot 0 of views is empty, so the first setCurrentView(0)
 * hides both panels until loadTitles chooses one. setupParent makes touches on any view other than
 * a text field ask the listener to close the keyboard.
 */
package com.evdarix.mlks.core.ui.search.titles;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.mlks.R;
import com.evdarix.mlks.core.KSRootActivity;
import com.evdarix.mlks.core.ui.search.ISearchView;
import com.evdarix.mlks.core.ui.search.manager.SearchManager;

import io.realm.RealmResults;

public class SearchTitlesView extends FrameLayout implements ISearchView {

    /**
     * Index 0 is null so that showing it hides both real views, index 1 is the list and index 2 is
     * the no-results panel.
     */
    public View[] views = new View[3];
    /**
     * Starts at -1 so the first setCurrentView call always applies.
     */
    public int currentViewIndex = -1;
    public KSRootActivity activity;
    public SearchTitlesAdapter adapter;
    public SearchManager searchManager;
    /**
     * Last query that was loaded; it starts null so the initial loadTitles("") runs.
     */
    public String query;
    public TextView noResultsText;
    public View newSearchButton;

    public SearchTitlesView(@NonNull KSRootActivity activity, @Nullable SearchTitlesAdapter.OnClickListener clickListener) {
        super(activity);
        this.activity = activity;
        searchManager = SearchManager.getInstance();
        LayoutInflater.from(activity).inflate(R.layout.search_title_view, this, true);
        setBackgroundColor(Color.parseColor("#f4f4f4"));
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter = new SearchTitlesAdapter(clickListener));
        View viewNoResult = findViewById(R.id.viewNoResults);
        noResultsText = viewNoResult.findViewById(R.id.textView);
        newSearchButton = viewNoResult.findViewById(R.id.buttonNewSearch);
        views[0] = null;
        views[1] = recyclerView;
        views[2] = viewNoResult;
        setCurrentView(0);
        loadTitles("");
        // Runs after inflation so every inflated child gets the touch listener.
        setupParent(this, clickListener);
        newSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClickTitleNewSearch();
                }
            }
        });
    }

    public final void loadTitles(String query) {
        // The query must not be null, since equals is called on it; a repeated query skips the
        // Realm search.
        if (!query.equals(this.query)) {
            this.query = query;
            RealmResults<KCTitle> titles = searchManager.recoverTitles(query);
            // Zero matches shows the no-results panel (index 2), and any match shows the list
            // (index 1).
            setCurrentView(titles.size() > 0 ? 1 : 2);
            adapter.updateData(titles);
        }
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void onClickSearch(String query) {
        loadTitles(query);
    }

    @Override
    public void onDestroy() {
        // After this activity is null, so a later switch to the no-results panel would fail;
        // loadTitles must not run after onDestroy.
        adapter.destroy();
        activity = null;
    }

    @Override
    public void onResume(String query) {
        loadTitles(query);
    }

    @Override
    public void onTextChanged(String s) {
        loadTitles(s);
    }

    public void setCurrentView(int index) {
        if (index == 2) {
            // Uses SearchManager's stored search text, not this view's query, and updates the
            // message on every call with 2, even when the panel is already shown.
            noResultsText.setText(activity.getString(R.string.search_no_results, searchManager.getSearchText()));
        }
        if (currentViewIndex != index) {
            currentViewIndex = index;
            for (int i = 0; i < this.views.length; i++) {
                View view = this.views[i];
                if (view != null) {
                    // INVISIBLE keeps the hidden views' layout space, unlike GONE.
                    view.setVisibility(index == i ? View.VISIBLE : View.INVISIBLE);
                }
            }
        }
    }

    public void setupParent(View view, @Nullable SearchTitlesAdapter.OnClickListener clickListener) {
        // if not an instance of EditText then hide the keyboard when touched
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (clickListener != null) {
                        clickListener.onCloseKeyboard();
                    }
                    // Returning false lets the touch continue to normal handling such as clicks
                    // and scrolling.
                    return false;
                }
            });
        }

        // recurse into all child views
        if (view instanceof ViewGroup) {
            // Recursion reaches every descendant, so nested text fields are skipped while their
            // containers still close the keyboard.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupParent(innerView, clickListener);
            }
        }
    }
}
