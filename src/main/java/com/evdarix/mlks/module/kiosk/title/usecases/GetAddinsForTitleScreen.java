/*
 * Fetches the add-in issues linked to a selected issue of a version and hands them to the callback
 * set on the base use case. execute builds add-ins query parameters from the three request values,
 * subscribes to the repository result and keeps that subscription in disposables until dispose()
 * clears it. A non-null result is wrapped in ResponseValues for onSuccess. A null request, a null
 * result or a subscription disposed before completion ends in onFailure. setCallback must be
 * called before execute, because without a callback execute returns without querying.
 */
package com.evdarix.mlks.module.kiosk.title.usecases;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.mlks.repository.IssuesDataSource;
import com.evdarix.mlks.repository.IssuesRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiConsumer;
import io.realm.RealmResults;

/**
 * {@link UseCase} that get Addins
 */
public final class GetAddinsForTitleScreen extends IssuesRepositoryUseCase<GetAddinsForTitleScreen.RequestValues, GetAddinsForTitleScreen.ResponseValues> {

    // Disposables (Rx)
    public final CompositeDisposable disposables;

    public GetAddinsForTitleScreen(@NonNull IssuesRepository issuesRepository) {
        super(issuesRepository);
        disposables = new CompositeDisposable();
    }

    @Override
    public void dispose() {
        // clear() disposes every held subscription, so a query still pending fires the doOnDispose
        // action and reports onFailure. The container stays usable for later execute calls.
        disposables.clear();
    }

    @Override
    public void execute(@Nullable final RequestValues requestValues) {
        // Get requestValues.
        if (requestValues==null) {
            if (mCallback!=null) {
                mCallback.onFailure();
            }
            return;
        }
        // This is checked after the null-request case, so a missing callback skips the repository
        // query entirely.
        if (mCallback==null) {
            return;
        }

        // Get addins
        disposables.add(mIssuesRepository.getIssues(new IssuesDataSource.AddinsParams(requestValues.getVersionObjectId(), requestValues.getSelectedIssueObjectId(), requestValues.getSelectedIssue())).doOnDispose(new Action() {
            @Override
            public void run() {
                // Runs when the subscription is disposed before finishing, for example through
                // dispose(), and turns that cancellation into a failure report.
                if (mCallback!=null) {
                    mCallback.onFailure();
                }
            }

        }).subscribe(new BiConsumer<RealmResults<KCIssue>, Throwable>() {
            @Override
            public void accept(RealmResults<KCIssue> otherIssues, Throwable throwable) {
                if (mCallback!=null) {
                    // With a BiConsumer subscriber, an error arrives as a null value together with
                    // a throwable, so errors also reach onFailure here.
                    if (otherIssues!=null) {
                        // Addins retrieved.
                        mCallback.onSuccess(new ResponseValues(otherIssues));
                    } else {
                        // Addins not retrieved.
                        mCallback.onFailure();
                    }
                }
            }
        }));
    }

    /** ----- Handle Request Values ----- */

    public static final class RequestValues implements UseCase.RequestValues {

        public final String versionObjectId;
        public final String selectedIssueObjectId;
        public final KCIssue selectedIssue;

        public RequestValues(@NonNull String versionObjectId, @NonNull String selectedIssueObjectId, @NonNull KCIssue selectedIssue) {
            this.versionObjectId = versionObjectId;
            this.selectedIssueObjectId = selectedIssueObjectId;
            this.selectedIssue = selectedIssue;
        }

        @NonNull
        public KCIssue getSelectedIssue() {
            return selectedIssue;
        }

        @NonNull
        public String getSelectedIssueObjectId() {
            return selectedIssueObjectId;
        }

        @NonNull
        public String getVersionObjectId(){
            return versionObjectId;
        }
    }

    /** ----- Handle Response Values ----- */

    public static final class ResponseValues implements UseCase.ResponseValues {

        public final RealmResults addins;

        public ResponseValues(@NonNull RealmResults<KCIssue> addins) {
            this.addins = addins;
        }

        public RealmResults<KCIssue> getAddins() {
            return addins;
        }

    }

}
