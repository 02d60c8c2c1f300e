/*
 * Runs a text search through the backend API and prepares the local store so the returned issues
 * can be shown with rights and prices. execute sends a "search" request built from searchParams.
 * On a non-empty answer it creates missing issues and default releases in one transaction, then
 * chains a product retrieval for new paid issues and a rights compilation before succeeding with
 * the parsed response. Each chained operation is enqueued on the context, and a failure at any
 * step fails the search without detail. finish reports to listeners that implement ContextListener
 * on the main thread, unless the search was cancelled.
 */
package com.evdarix.lib.mlkc.operations.standard;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.context.KCContextListener;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCVersion;
import com.evdarix.lib.mlkc.model.api.search.request.SearchParams;
import com.evdarix.lib.mlkc.model.api.search.response.SearchResponse;
import com.evdarix.lib.mlkc.model.api.search.response.SearchResult;
import com.evdarix.lib.mlkc.operations.apirequest.KCAPIRequestOperation;
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.lib.mlkc.utilities.general.KCJSON;
import com.evdarix.lib.mlkc.utilities.general.KCRealm;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class KCSearchOperation extends KCBaseOperation<KCSearchOperation, KCSearchOperation.Response> {
    /**
     * Shared parser that turns the API result, after it has been turned back into JSON text, into
     * a SearchResponse.
     */
    public static final Gson GSON = new Gson();
    /**
     * Formats the begin date as a four-digit year followed by a two-digit month and day, joined by
     * dashes, using US locale digits.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Read by execute when building the request and read again by finish for the page it reports;
     * replace it with setSearchParams before execute.
     */
    public SearchParams searchParams = new SearchParams();

    public KCSearchOperation(@NonNull final KCContext pCtx) {
        super(pCtx, Worker.BACKGROUND);
    }

    @Override
    public void execute() {
        // The start event is skipped entirely when no listener is registered at this point.
        final List<KCContextListener> listeners = mKCCtx.getListeners();
        // Notify listeners only if there are any
        if (!listeners.isEmpty()) {
            Single.just(new Object())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object ignored) {
                            for (final KCContextListener listener : listeners) {
                                // Cancellation is checked for each listener at delivery time, so a
                                // search cancelled before the main thread runs this sends no start
                                // event.
                                if (listener instanceof ContextListener && !isCancelled()) {
                                    ((ContextListener) listener).contextWillStartSearch();
                                }
                            }
                        }
                    });
        }

        // Create a searchAPIModelResponse operation
        final KCAPIRequestOperation operation = new KCAPIRequestOperation(mKCCtx, "search", "search");
        // Each search parameter is sent as its own request parameter; only the date is optional
        // and is left out when no begin date is set.
        operation.addParam("filters", searchParams.getFilters());
        if (searchParams.getBeginDate() != null) {
            operation.addParam("date", DATE_FORMAT.format(searchParams.getBeginDate()));
        }
        operation.addParam("fields", searchParams.getFields());
        operation.addParam("phrase", searchParams.isPhrase());
        operation.addParam("search_text", searchParams.getSearchText());
        operation.addParam("only_main_versions", searchParams.isIsOnlyMainVersion());
        operation.addParam("page", searchParams.getPage());
        operation.addParam("sort_by", searchParams.getSortBy());
        // Sorting by score is always sent in addition to the caller's sort_by value.
        operation.addParam("sort", new String[]{"_score"});
        // The payment provider is fixed, and the point of sale comes from the context settings.
        operation.addParam("payment_service_provider", "google-play");
        operation.addParam("point_of_sale", mKCCtx.getSettings().getPointOfSaleMid());
        operation.setListener(new KCBaseOperation.Listener<KCAPIRequestOperation, KCAPIRequestOperation.Response>() {
            @Override
            public void onSuccess(@NonNull final KCAPIRequestOperation pOperation,
                                  @NonNull final KCAPIRequestOperation.Response pResponse) {
                // Grab the result of the searchAPIModelResponse operation
                final Object result = pResponse.result.get("value");
                // The payload sits under the "value" key. It is turned back into JSON text so Gson
                // can map it onto the typed SearchResponse.
                if (result != null) {
                    final String json = KCJSON.toJSON(result);
                    // Get the search response
                    final SearchResponse searchResponse = GSON.fromJson(json, SearchResponse.class);
                    // A cancelled search stops here without triggering success or failure. A null
                    // parse fails the search only when it is not cancelled.
                    if (searchResponse != null && !isCancelled()) {
                        // The response is stamped with the page that was requested, so it matches
                        // the page finish reports.
                        searchResponse.setPage(searchParams.getPage());
                        searchResponse.checkSuggestions();
                        // Compile rights for returned searchAPIModelResponse results versions
                        if (!searchResponse.getResults().isEmpty()) {
                            // Make sure all issues pointed by returned search results exist and set their information attribute
                            final Realm realm = Utils.getRealmInstance();
                            // One Calendar is reused for every new issue. set(year, month, day)
                            // leaves its hour, minute, second and millisecond at the time this
                            // line ran, so each issue date carries that time of day.
                            final Calendar calendar = Calendar.getInstance();
                            final Set<String> versionMids = new HashSet<>();
                            final Set<String> productIds = new HashSet<>();
                            // All issue and release writes for the page happen in one transaction,
                            // which is committed before any chained operation is enqueued.
                            realm.beginTransaction();
                            for (final SearchResult searchResult : searchResponse.getResults()) {
                                // Existing issues are reused and only get their default release
                                // and status; only newly created issues register a version mid or
                                // a product identifier.
                                KCIssue issue = realm.where(KCIssue.class).equalTo("mid", searchResult.getIssueMid()).findFirst();
                                if (issue == null) {
                                    issue = KCRealm.createWithObjectId(realm, KCIssue.class);
                                    // Calendar months are zero-based, so a result month of 3 is
                                    // set as index 2, which is March.
                                    calendar.set(searchResult.getYear(), searchResult.getMonth() - 1, searchResult.getDay());
                                    issue.setYear(searchResult.getYear());
                                    issue.setMonth(searchResult.getMonth());
                                    issue.setDay(searchResult.getDay());
                                    issue.setDate(calendar.getTime());
                                    issue.setMid(searchResult.getIssueMid());
                                    issue.setIsFree(searchResult.isFree());
                                    issue.setParentVersion(realm.where(KCVersion.class).equalTo("mid", searchResult.getVersionMid()).findFirst());
                                    issue.setInCatalog(true);
                                    issue.setProductIdentifier(searchResult.getProductId());
                                    // Free issues get their rights at once; paid issues rely on
                                    // the rights compilation enqueued later.
                                    if(issue.getIsFree()) {
                                        issue.setHasRight(true);
                                        issue.setHasRightFromCatalog(true);
                                    }
                                    // Register its version mid
                                    versionMids.add(searchResult.getVersionMid());
                                    // Register its product identifier
                                    if (!issue.getIsFree()) {
                                        // Only new paid issues need a price lookup. Example: three
                                        // new results, one free and two paid with the same product
                                        // identifier, give a product set with a single entry.
                                        productIds.add(searchResult.getProductId());
                                    }
                                }
                                // Create default release
                                KCIssueRelease release = KCIssue.getDefaultRelease(mKCCtx, issue);
                                // A missing default release is created in "x-ml-pdf" format and
                                // attached to the issue.
                                if (release == null) {
                                    release = KCRealm.createWithObjectId(realm, KCIssueRelease.class);
                                    release.setFormat("x-ml-pdf");
                                    release.setParentIssue(issue);
                                }
                                // Compute issue status
                                KCIssue.computeStatus(issue);
                            }
                            realm.commitTransaction();
                            // Runs after the commit, so the chained operations see the new issues.
                            retrieveProductsFor(productIds, versionMids, searchResponse);
                        } else {
                            // With no results there is nothing to store, so the search succeeds at
                            // once without product or rights work.
                            triggerSuccess(new Response(searchResponse));
                        }
                    } else if (!isCancelled()) {
                        triggerFailure();
                    }
                } else if (!isCancelled()) {
                    triggerFailure();
                }
            }

            @Override
            public void onFailure(@NonNull final KCAPIRequestOperation pOperation, @NonNull final Error pError) {
                // A failed API request fails the search unless it was cancelled; the request error
                // is not passed on.
                if (!isCancelled()) {
                    triggerFailure();
                }
            }
        });
        // Enqueue searchAPIModelResponse operation
        mKCCtx.enqueueOperation(operation);
    }

    /**
     * Sends the finish or failure event depending on whether a response was set, using the page
     * from searchParams at delivery time. Nothing is sent to listeners once the search is
     * cancelled.
     */
    @Override
    public void finish() {
        // Trigger failure/success context event
        Single.just(new Object())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object ignored) {
                        for (final KCContextListener listener : mKCCtx.getListeners()) {
                            if (listener instanceof ContextListener && !isCancelled()) {
                                if (getResponse() != null) {
                                    ((ContextListener) listener).contextDidFinishSearch(getResponse().getSearchResponse(), searchParams.getPage());
                                } else {
                                    ((ContextListener) listener).contextDidFailToSearch(searchParams.getPage());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Price retrieval for paid issues must finish before rights are compiled; when no product
     * identifier was collected, rights are compiled directly.
     */
    public final void retrieveProductsFor(final Set<String> pProductIds, final Set<String> pVersionMids, final SearchResponse pSearchResponse) {
        // If there is at least one paid version to fetch
        if (!pProductIds.isEmpty()) {
            // Create retrieve products operation
            final KCRetrieveProductsOperation operation = new KCRetrieveProductsOperation(mKCCtx);
            operation.setProductIdentifiers(pProductIds);
            operation.setListener(new KCBaseOperation.Listener<KCRetrieveProductsOperation, KCRetrieveProductsOperation.Response>() {
                @Override
                public void onSuccess(@NonNull final KCRetrieveProductsOperation pOperation, @NonNull final KCRetrieveProductsOperation.Response pResponse) {
                    // Compiles rights for each version mid
                    compileRightsFor(pVersionMids, pSearchResponse);
                }

                @Override
                public void onFailure(@NonNull final KCRetrieveProductsOperation pOperation, @NonNull final Error pError) {
                    // A failed product retrieval ends the search as failed, and rights are not
                    // compiled.
                    triggerFailure();
                }
            });
            // Enqueue retrieve products operation
            mKCCtx.enqueueOperation(operation);
        } else {
            // Compiles rights for each version mid
            compileRightsFor(pVersionMids, pSearchResponse);
        }
    }

    /**
     * {@link KCSearchOperation} helper. Compile rights and trigger success
     *
     * @param pVersionMids   Versions mid to compile rights for
     * @param pSearchResponse search response object
     */
    public final void compileRightsFor(final Set<String> pVersionMids, final SearchResponse pSearchResponse) {
        // Create compile rights operation
        final KCCompileRightsOperation operation = new KCCompileRightsOperation(mKCCtx);
        // Set the version when there is a single one: the rights operation takes its object id
        if (pVersionMids.size() == 1) {
            // With zero or several version mids, or a version not stored, no version is set on the rights operation.
            final KCVersion version = Utils.getRealmInstance().where(KCVersion.class).equalTo("mid", pVersionMids.iterator().next()).findFirst();
            if (version != null) operation.setVersionObjectId(version.getObjectId());
        }
        // Success wraps the response parsed in execute, so listeners receive the results only
        // after rights are compiled; failure carries no detail.
        operation.setListener(new KCBaseOperation.Listener<KCCompileRightsOperation, KCCompileRightsOperation.Response>() {
            @Override
            public void onSuccess(@NonNull final KCCompileRightsOperation pOperation, @NonNull final KCCompileRightsOperation.Response pResponse) {
                triggerSuccess(new Response(pSearchResponse));
            }

            @Override
            public void onFailure(@NonNull final KCCompileRightsOperation pOperation, @NonNull final Error pError) {
                triggerFailure();
            }
        });
        // Enqueue the compile rights operation
        mKCCtx.enqueueOperation(operation);
    }

    /**
     * Implemented by listeners that want search events. finish passes the parsed response and the
     * page on success, and only the page on failure.
     */
    public interface ContextListener extends KCContextListener {
        void contextWillStartSearch();
        void contextDidFinishSearch(@NonNull final SearchResponse pSearchResponse, final int pPage);
        void contextDidFailToSearch(final int pPage);
    }

    /**
     * Holds the parsed search response, already stamped with the requested page.
     */
    public static class Response {
        public final SearchResponse searchResponse;

        public Response(@NonNull final SearchResponse pSearchResponse) {
            searchResponse = pSearchResponse;
        }

        @NonNull
        public SearchResponse getSearchResponse() {
            return searchResponse;
        }
    }

    // Set search params
    public void setSearchParams(@NonNull final SearchParams pSearchParams) {
        // finish reads the page from these params, so replacing them after execute changes the
        // page that is reported.
        searchParams = pSearchParams;
    }
}
