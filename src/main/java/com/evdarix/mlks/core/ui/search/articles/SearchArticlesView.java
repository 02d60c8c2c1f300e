/*
 * Displays article search results as a paged list and switches between an idle state, the result
 * list, a no-results panel with suggestions, a connection-error panel with a refresh button, and a
 * progress bar. launchSearch sends requests through the shared SearchManager and subscribes this
 * view as the BiConsumer, so every response or error comes back through accept, which routes it to
 * onSearchSuccess or onSearchError. The manager also holds the search text, the cached results and
 * the filter selections. That lets a newly built view restore its previous state and lets
 * launchSearch detect when filters have changed since the last request.
 */
package com.evdarix.mlks.core.ui.search.articles;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarix.lib.mlkc.model.api.search.response.SearchResponse;
import com.evdarix.lib.mlkc.model.api.search.response.SearchResult;
import com.evdarix.lib.mlkc.model.api.search.response.SearchSuggestion;
import com.evdarix.mlks.R;
import com.evdarix.mlks.core.KSRootActivity;
import com.evdarix.mlks.core.ui.search.ISearchView;
import com.evdarix.mlks.core.ui.search.articles.filters.ArticlesFiltersFragment;
import com.evdarix.mlks.core.ui.search.articles.filters.DATE_FILTER;
import com.evdarix.mlks.core.ui.search.manager.SearchManager;
import com.evdarix.mlks.core.ui.search.views.FlowLayout;
import com.evdarix.mlks.utils.ViewUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.BiConsumer;

import java.util.ArrayList;
import java.util.List;

public class SearchArticlesView extends ConstraintLayout implements ISearchView, BiConsumer<SearchResponse, Throwable>, SearchArticlesAdapter.DataListener {

    public KSRootActivity activity;
    public View mSuggestionsView;
    public FlowLayout suggestionsLayout;
    @Nullable public SearchArticlesAdapter.OnClickListener clickListener;
    public SearchArticlesAdapter adapter;
    public RecyclerView recyclerView;
    public TextView noResultText;
    public View newSearchButton;
    /**
     * Indexed by the state numbers passed to setCurrentView: 0 idle (no view, so every panel
     * hides), 1 result list, 2 no-results panel, 3 connection panel, 4 progress bar.
     */
    public View[] stateViews = new View[5];
    public String searchText;
    /**
     * -1 matches no state, so the first setCurrentView call always updates visibility.
     */
    public int currentView = -1;
    /**
     * Page of the last successful response; onFooterVisible requests page + 1.
     */
    public int page = 1;
    /**
     * Cleared when page 1 comes back empty or a later page holds a different count than page 1;
     * launchSearch then stops paging.
     */
    public boolean hasResults = true;
    public boolean hasNextPage = false;
    /**
     * True while the pending request is a page 1 search; onSearchError uses it to choose between
     * the full connection panel and just hiding the footer.
     */
    public boolean isNewSearch = true;
    /**
     * Size of the first page of results, used to detect the last, shorter page.
     */
    public int resultCount = 0;
    public CompositeDisposable disposables = new CompositeDisposable();
    public SearchManager searchManager;
    /**
     * Filters in effect for the last page 1 request, copied from the manager by
     * updateCurrentFilters and compared against it by filtersChanged.
     */
    public DATE_FILTER dateFilter;
    public List midFilters;

    public SearchArticlesView(@NonNull KSRootActivity activity, @Nullable SearchArticlesAdapter.OnClickListener listener) {
        super(activity);
        this.searchManager = SearchManager.getInstance();
        this.midFilters = new ArrayList<>();

        this.dateFilter = DATE_FILTER.DATE_FILTER_ANY_TIME;

        this.activity = activity;
        this.clickListener = listener;

        LayoutInflater inflater = LayoutInflater.from(activity);
        inflater.inflate(R.layout.search_article_view, this, true);

        setBackgroundColor(Color.parseColor("#f4f4f4"));

        recyclerView = findViewById(R.id.recyclerViewArticles);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        adapter = new SearchArticlesAdapter(activity, listener, this);
        recyclerView.setAdapter(adapter);
        noResultText = findViewById(R.id.textViewNoResult);
        newSearchButton = findViewById(R.id.buttonNewSearch);
        View connectionView = findViewById(R.id.viewPbConnection);
        View noResultView = findViewById(R.id.viewNoResults);

        connectionView.findViewById(R.id.buttonRefresh).setOnClickListener(refreshClickListener);
        findViewById(R.id.floatingButton).setOnClickListener(filtersClickListener);

        ProgressBar progressBar = findViewById(R.id.progressBar);
        ViewUtils.setIndterminateProgressColor(progressBar, Color.BLACK);

        mSuggestionsView = noResultView.findViewById(R.id.viewSuggestions);
        suggestionsLayout = mSuggestionsView.findViewById(R.id.layoutSuggestions);

        stateViews[0] = null;
        stateViews[1] = recyclerView;
        stateViews[2] = noResultView;
        stateViews[3] = connectionView;
        stateViews[4] = progressBar;

        // Restores the previous state from the manager: the result list if cached results exist,
        // the no-results panel if a search was made but nothing is cached, otherwise the idle
        // state.
        if (!TextUtils.isEmpty(searchManager.getSearchText())) {
            searchText = searchManager.getSearchText();
            if (!searchManager.getArticlesResults().isEmpty()) {
                adapter.setData(searchManager.getArticlesResults());
                setCurrentView(1);
            } else {
                setCurrentView(2);
            }

        } else {
            setCurrentView(0);
        }

        newSearchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSearchArticleNewSearch();
                }
                setCurrentView(0);
            }
        });

        // Runs last so it reaches every child inflated above, installing the keyboard-closing
        // touch listener on the whole tree.
        setupParent(this, listener);
    }

    /**
     * True when the manager's date filter is a different constant from the snapshot or its mid
     * filter list differs by List.equals; for example switching to DATE_FILTER_PAST_WEEK in the
     * filters screen makes the next page 1 search run again even with the same text.
     */
    public final boolean filtersChanged() {
        return dateFilter != searchManager.getDateFilter() ||
                !midFilters.equals(searchManager.getMidFilters());
    }

    @Override
    public int getType() {
        // articles search type
        return 1;
    }

    @Override
    public void onClickSearch(String pText) {
        launchSearch(pText, 1, false);
    }

    @Override
    public void onDestroy() {
        // Cancels pending requests first so no response reaches accept after activity is nulled
        // below, since setCurrentView and showSuggestions dereference it.
        disposables.clear();
        activity = null;
        newSearchButton.setOnClickListener(null);
        adapter.destroy();
        recyclerView.setAdapter(null);
        clickListener = null;
    }

    @Override
    public void onFooterVisible() {
        // Called by the adapter when its footer shows; launchSearch only sends the request if more
        // pages exist for the same text.
        launchSearch(searchText, page + 1, false);
    }

    @Override
    public void onResume(String text) {
        // Page 1 without forcing re-runs the search only if the text, the filters or the error
        // state changed, so resuming with the same text and filters keeps the shown results.
        launchSearch(text, 1, false);
    }

    @Override
    public void onTextChanged(String pText) {
    }

    @Override
    public void accept(SearchResponse searchResponse, Throwable throwable) throws Exception {
        // A non-null throwable marks a failed request; searchResponse is then not used for
        // results.
        if (throwable != null) {
            onSearchError(searchResponse);
        } else {
            onSearchSuccess(searchResponse);
        }
    }

    public final void onSearchError(SearchResponse searchResponse) {
        // A failed first page replaces the whole content with the connection panel; a failed next
        // page only hides the loading footer and keeps the shown results.
        if (isNewSearch) {
            setCurrentView(3);
        } else {
            adapter.notifyFooterVisible(false);
        }
    }

    /**
     * Opens the filters screen; the choices made there are read back on the next page 1 search
     * through filtersChanged and updateCurrentFilters.
     */
    public OnClickListener filtersClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity(SearchArticlesView.this).pushFragmentToBackStack(new ArticlesFiltersFragment());
        }
    };

    public OnClickListener refreshClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Forces a page 1 request for the current text even when the text and filters are
            // unchanged.
            performSearch(SearchArticlesView.this, searchText, 1, true);
        }
    };

    public final void onSearchSuccess(SearchResponse searchResponse) {
        if (searchResponse != null) {
            page = searchResponse.getPage();
            List<SearchResult> results = searchResponse.getResults();
            // Suggestions are hidden for every response and shown again only for an empty first
            // page that carries suggestions.
            ViewUtils.switchVisibility(mSuggestionsView, View.INVISIBLE);
            // For example nbPages 3 and page 3 gives false, so the footer is hidden and
            // launchSearch refuses page 4.
            hasNextPage = searchResponse.getNbPages() > searchResponse.getPage();
            if (searchResponse.getPage() == 1) {
                if (results.isEmpty()) {
                    hasResults = false;
                    searchManager.clearArticlesResults();
                    setCurrentView(2);
                    if (searchResponse.getSuggestions() != null && !searchResponse.getSuggestions().isEmpty()) {
                        showSuggestions(searchResponse.getSuggestions());
                        ViewUtils.switchVisibility(mSuggestionsView, View.VISIBLE);
                    }
                } else {
                    // Remembers the first page size; a later page with a different count marks the
                    // end of results.
                    resultCount = results.size();
                    hasResults = true;
                    searchManager.checkSearchResults(results);
                    adapter.setData(results);
                    // Caches the adapter's full list in the manager so a recreated view can show
                    // it again in its constructor.
                    searchManager.setArticlesResults(adapter.getData());
                    setCurrentView(1);
                }
            } else {
                // A next page holding as many results as the first page counts as full; for
                // example a first page of 20 and a page 3 with 12 results sets hasResults false,
                // so no further page is requested.
                hasResults = resultCount == results.size();
                searchManager.checkSearchResults(results);
                adapter.addData(results);
                searchManager.setArticlesResults(adapter.getData());
            }
            adapter.notifyFooterVisible(hasNextPage);
        }
    }

    public final void showSuggestions(List<SearchSuggestion> suggestions) {
        suggestionsLayout.removeAllViews();
        for (int i = 0; i < suggestions.size(); i++) {
            // Entries at or past the configured limit are skipped; with a limit of 3 and five
            // suggestions only the first three become chips.
            if (i < activity.getAppConfiguration().searchArticleSuggestionsLimit()) {
                final SearchSuggestion suggestion = suggestions.get(i);
                TextView view = new TextView(activity);
                view.setText(suggestion.getText());
                view.setPadding(40, 40, 40, 40);
                view.setLayoutParams(new FlowLayout.LayoutParams(50, 40));
                view.setTextColor(Color.BLUE);
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.search_text_size_default));
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is read at click time, so clicks after onDestroy has
                        // cleared it do nothing.
                        if (getListener(SearchArticlesView.this) != null) {
                            getListener(SearchArticlesView.this).onClickArticleSuggestion(suggestion.getText());
                        }
                    }
                });
                suggestionsLayout.addView(view);
            }
        }
    }

    private static SearchArticlesAdapter.OnClickListener getListener(SearchArticlesView view) {
        return view.clickListener;
    }

    private static void performSearch(SearchArticlesView view, String text, int page, boolean forceRefresh) {
        view.launchSearch(text, page, forceRefresh);
    }

    /**
     * Does nothing for null or empty text; otherwise either starts a fresh page 1 search, refuses
     * the request and hides the footer, or fetches the next page and appends it.
     */
    public final void launchSearch(String pText, int pPage, boolean forceSearch) {
        if (!TextUtils.isEmpty(pText)) {
            // A page 1 call starts over only if the text or filters differ, the error panel is
            // shown, or a refresh is forced; otherwise it falls through and is refused by the
            // pPage <= 1 check below.
            if (pPage == 1 && (!pText.equals(searchText) || filtersChanged() || currentView == 3 || forceSearch)) {
                searchText = pText;
                setCurrentView(4);
                // Snapshots the filters as this search starts, so the next filtersChanged call
                // compares against them.
                updateCurrentFilters();
                // Drops any pending request, including a next-page load, so an older response
                // cannot arrive after the new first page.
                disposables.clear();
                isNewSearch = true;
                disposables.add(this.searchManager
                        .launchArticlesRequest(pText, pPage)
                        .subscribe(this));
                return;
            }
            // Next pages are only fetched while results exist, the text matches the current search
            // and the last response reported more pages.
            if (pPage <= 1 || !hasResults || !pText.equals(searchText) || !hasNextPage) {
                adapter.notifyFooterVisible(false);
                return;
            }
            // Marks the request as a continuation so a failure only hides the footer.
            isNewSearch = false;
            disposables.add(this.searchManager
                    .launchArticlesRequest(pText, pPage)
                    .subscribe(this));
        }
    }

    private static KSRootActivity getActivity(SearchArticlesView view) {
        return view.activity;
    }

    public void setCurrentView(int position) {
        // The no-results text is refreshed on every call with state 2, even when that state is
        // already shown, using the manager's search text.
        if (position == 2) {
            noResultText.setText(activity.getString(R.string.search_no_results, searchManager.getSearchText()));
        }
        // Only the view at the given index becomes visible and the others become INVISIBLE; state
        // 0 has no view, so it hides them all.
        if (currentView != position) {
            currentView = position;
            for (int i = 0; i < stateViews.length; i++) {
                View view = stateViews[i];
                if (view != null) {
                    view.setVisibility(position == i ? View.VISIBLE : View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Walks the view tree recursively; each non-EditText view gets a touch listener that asks the
     * listener to close the keyboard and returns false, so the touch still reaches the view.
     */
    public void setupParent(View view, @Nullable final SearchArticlesAdapter.OnClickListener listener) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (listener != null) {
                        listener.onCloseKeyboard();
                    }
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setupParent(((ViewGroup) view).getChildAt(i), listener);
            }
        }
    }

    public void updateCurrentFilters() {
        dateFilter = searchManager.getDateFilter();
        // Copies into this view's own list rather than keeping the manager's list, so a later
        // change in the manager shows up as a difference in filtersChanged.
        midFilters.clear();
        midFilters.addAll(searchManager.getMidFilters());
    }
}
