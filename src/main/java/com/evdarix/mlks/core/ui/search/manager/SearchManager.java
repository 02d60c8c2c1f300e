/*
 * Holds the state of one article search in a single shared object: the query text, a date filter,
 * the chosen title mids and the last results. init opens a Realm and stores the activity and
 * context, and clear closes that Realm and resets everything, so init must run before any method
 * that reads the shared realm. launchArticlesRequest turns the current filters into SearchParams
 * and returns the Single from kcContext.search. getArticlesFilters builds the list the filter
 * screen edits, and saveArticleFilters reads the edited list back into dateFilter and midFilters.
 * onMainAction opens an issue, or shows the account module to a signed-out user when the issue
 * status is NONE.
 */
package com.evdarix.mlks.core.ui.search.manager;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.context.RequestContext;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.model.api.search.request.SearchFilter;
import com.evdarix.lib.mlkc.model.api.search.request.SearchParams;
import com.evdarix.lib.mlkc.model.api.search.response.SearchResponse;
import com.evdarix.lib.mlkc.model.api.search.response.SearchResult;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.mlks.R;
import com.evdarix.mlks.core.KSRootActivity;
import com.evdarix.mlks.core.ui.search.articles.filters.DATE_FILTER;
import com.evdarix.mlks.core.ui.search.articles.filters.Item;
import com.evdarix.mlks.utils.KSActionsUtils;

import io.reactivex.Single;
import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class SearchManager {

    /**
     * Every caller shares this one instance, so filters, text and results persist across screens
     * until clear.
     */
    public static final SearchManager instance = new SearchManager();

    /**
     * Opened by init and closed by clear, so it is null before init and after clear.
     */
    public Realm realm;
    public KCContext kcContext;
    public KSRootActivity rootActivity;
    public List<SearchResult> articlesResults = new ArrayList<>();
    public String searchText = "";
    public DATE_FILTER dateFilter = DATE_FILTER.DATE_FILTER_ANY_TIME;
    /**
     * Mids of the titles chosen as filters; an empty list means any title.
     */
    public List<String> midFilters = new ArrayList<>();

    /**
     * Guards init so that a second call keeps the first activity, context and Realm until clear
     * runs.
     */
    public boolean initialized = false;

    public static SearchManager getInstance() {
        return instance;
    }

    /**
     * Returns null for any time; otherwise now shifted by the filter's day and month offsets, so a
     * dayOffset of -7 and a monthOffset of 0 would give seven days before now.
     */
    public final Date computeBeginDate() {
        Date beginDate = null;
        if (dateFilter != DATE_FILTER.DATE_FILTER_ANY_TIME) {
            Date now = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(now);
            // Days are added before months, and near month ends the two orders can give different
            // dates.
            cal.add(Calendar.DAY_OF_MONTH, dateFilter.dayOffset);
            cal.add(Calendar.MONTH, dateFilter.monthOffset);
            beginDate = cal.getTime();
        }
        return beginDate;
    }

    public final SearchFilter[] buildSearchFilters() {
        // Builds one "term" filter on title_mid per chosen mid; with no mids the array is empty.
        SearchFilter[] searchFilters = new SearchFilter[midFilters.size()];
        for (int i = 0; i < midFilters.size(); i++) {
            String midFilter = midFilters.get(i);
            searchFilters[i] = new SearchFilter("title_mid", "term", midFilter);
        }
        return searchFilters;
    }

    /**
     * Edits the list in place: it drops results whose highlights are null or empty, and it sets
     * mainTitle from the local KCTitle with the same mid; it needs the realm opened by init.
     */
    public void checkSearchResults(List<SearchResult> results) {
        for (Iterator<SearchResult> iterator = results.iterator(); iterator.hasNext(); ) {
            SearchResult result = iterator.next();
            // remove results without highlights
            if (result.getHighlights() == null || result.getHighlights().isEmpty()) {
                iterator.remove();
            }

            KCTitle mainTitle = realm.where(KCTitle.class).equalTo("mid", result.getTitleMid()).findFirst();
            // When no local title has that mid, the result keeps whatever mainTitle it already
            // had.
            if (mainTitle != null) {
                result.setMainTitle(mainTitle.getName());
            }
        }
    }

    public void clear() {
        initialized = false;
        // The null check lets clear run before init or twice in a row.
        if (realm != null) {
            realm.close();
            realm = null;
        }
        dateFilter = DATE_FILTER.DATE_FILTER_ANY_TIME;
        midFilters.clear();
        clearArticlesResults();
        rootActivity = null;
        kcContext = null;
        searchText = "";
    }

    public void clearArticlesResults() {
        articlesResults.clear();
    }

    /**
     * Builds a flat list: a date header, one item per DATE_FILTER with the current one checked, a
     * title header, an "any title" item, then every local title sorted by name and checked when
     * its mid is in midFilters.
     */
    public List<Item> getArticlesFilters() {
        List<Item> filters = new ArrayList<>();
        RealmResults<KCTitle> titles = realm.where(KCTitle.class).findAll().sort("name", Sort.ASCENDING);
        Iterator<KCTitle> iterator = titles.iterator();
        filters.add(new Item(R.string.search_filter_date_header));
        for (DATE_FILTER current : DATE_FILTER.values()) {
            Item filterItem = null;
            switch (current) {
                case DATE_FILTER_ANY_TIME:
                    filterItem = new Item(R.string.search_filter_date_any, DATE_FILTER.DATE_FILTER_ANY_TIME);
                    break;
                case DATE_FILTER_PAST_24_HOURS:
                    filterItem = new Item(R.string.search_filter_date_24_hours, DATE_FILTER.DATE_FILTER_PAST_24_HOURS);
                    break;
                case DATE_FILTER_PAST_WEEK:
                    filterItem = new Item(R.string.search_filter_date_1_week, DATE_FILTER.DATE_FILTER_PAST_WEEK);
                    break;
                case DATE_FILTER_PAST_MONTH:
                    filterItem = new Item(R.string.search_filter_date_1_month, DATE_FILTER.DATE_FILTER_PAST_MONTH);
                    break;
            }
            filterItem.isChecked = dateFilter == current;
            filters.add(filterItem);
        }
        filters.add(new Item(R.string.search_filter_title_header));
        // The "any title" item is added only while an activity is set, checked when no mid is
        // chosen; its null mid keeps saveArticleFilters from adding it to midFilters.
        if (rootActivity != null) {
            filters.add(new Item(rootActivity.getString(R.string.search_filter_title_any),
                    null, midFilters.isEmpty(), true));
        }
        while (iterator.hasNext()) {
            KCTitle title = iterator.next();
            filters.add(new Item(title.getName(), title.getMid(),
                    midFilters.contains(title.getMid()), false));
        }
        return filters;
    }

    public List<SearchResult> getArticlesResults() {
        return articlesResults;
    }

    public DATE_FILTER getDateFilter() {
        return dateFilter;
    }

    public List<String> getMidFilters() {
        return midFilters;
    }

    public String getSearchText() {
        return searchText;
    }

    /**
     * Only the first call after construction or clear has any effect.
     */
    public void init(@NonNull KSRootActivity rootActivity, KCContext context) {
        if (!initialized) {
            initialized = true;
            this.rootActivity = rootActivity;
            this.kcContext = context;
            realm = Utils.getRealmInstance();
        }
    }

    /**
     * Uses the searchText passed in, not the stored field, together with the current date filter
     * and mids.
     */
    public Single<SearchResponse> launchArticlesRequest(String searchText, int page) {
        SearchParams params = new SearchParams();
        params.setSearchText(searchText);
        params.setPage(page);
        params.setBeginDate(computeBeginDate());
        params.setFilters(buildSearchFilters());
        return kcContext.search(params);
    }

    public void onMainAction(@NonNull KSRootActivity activity, @Nullable String issueMid, ImageView imageView) {
        // A target page of -1 is passed on in the RequestContext.
        onMainAction(activity, issueMid, -1, imageView);
    }

    /**
     * Uses its own Realm, closed in finally, so it does not depend on init. An unknown mid does
     * nothing. The account module opens on rootActivity rather than on the activity passed in, so
     * a null rootActivity skips it.
     */
    public void onMainAction(@NonNull KSRootActivity activity, @Nullable String issueMid, @NonNull Integer targetPage, ImageView imageView) {
        Realm realm = com.evdarix.lib.mlkc.utilities.Utils.getRealmInstance();
        try {
            KCIssue issue = realm.where(KCIssue.class)
                    .equalTo("mid", issueMid)
                    .findFirst();

            if (issue != null) {
                KCMember member = KCMember.getMainAuthenticatedMember();
                if (member == null && issue.getRawStatus().intValue() == KCIssue.Status.NONE.toInt()) {
                    if (rootActivity != null) {
                        com.evdarix.mlks.utils.Utils.displayAccountModule(rootActivity, false);
                    }
                } else {
                    RequestContext requestContext = new RequestContext(0, targetPage.intValue());
                    KSActionsUtils.requestIssueContent(activity, issue, requestContext, imageView);
                }
            }
        } finally {
            realm.close();
        }
    }

    /**
     * Finds titles in the catalog whose categories are not empty; a null or empty query adds no
     * name filter, otherwise the name must contain it, ignoring case. Results are sorted by name.
     */
    public RealmResults<KCTitle> recoverTitles(String query) {
        RealmQuery<KCTitle> queryResults = Utils.getRealmInstance().where(KCTitle.class)
                .equalTo("inCatalog", Boolean.TRUE)
                .isNotEmpty("categories");
        if (!TextUtils.isEmpty(query)) {
            queryResults = queryResults.contains("name", query, Case.INSENSITIVE);
        }
        return queryResults.findAll().sort("name");
    }

    /**
     * Rebuilds midFilters from the checked items. dateFilter changes only when a checked date item
     * is found, and if several are checked the last one wins.
     */
    public void saveArticleFilters(List<Item> filters) {
        midFilters.clear();
        for (Item filter : filters) {
            if (filter.isChecked) {
                // type 1 carries a date filter, type 2 a title mid
                if (filter.type == 1) {
                    dateFilter = filter.dateFilter;
                } else if (filter.type == 2) {
                    if (filter.titleMid != null) {
                        midFilters.add(filter.titleMid);
                    }
                }
            }
        }
    }

    /**
     * Keeps a reference to the caller's list, so later changes the caller makes to it show up
     * here.
     */
    public void setArticlesResults(List<SearchResult> articlesResults) {
        this.articlesResults = articlesResults;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
