/*
 * Loads the other issues of a version, sorted by the "date" field newest first with the selected
 * issue id passed to the query, and reports them to the callback together with the version id.
 * execute turns the request into IssuesParams and keeps the repository subscription in
 * disposables. A non-null result maps to onSuccess. A null request, a null result or a cancelled
 * subscription maps to onFailure. The query runs even when no callback is set, and the result is
 * then dropped.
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
import io.realm.Sort;

/**
 * {@link UseCase} that get list of Other Issues
 */
public final class GetOtherIssuesForTitleScreen extends IssuesRepositoryUseCase<GetOtherIssuesForTitleScreen.RequestValues, GetOtherIssuesForTitleScreen.ResponseValues> {

    // Disposables (Rx)
    public final CompositeDisposable disposables;

    public GetOtherIssuesForTitleScreen(@NonNull IssuesRepository issuesRepository) {
        super(issuesRepository);
        disposables = new CompositeDisposable();
    }

    @Override
    public void dispose() {
        // Disposing a pending subscription triggers the doOnDispose action below, so an unfinished
        // load reports onFailure. Later execute calls can still add new subscriptions.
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

        // Get other issues
        disposables.add(mIssuesRepository.getIssues(new IssuesDataSource.IssuesParams(requestValues.getVersionObjectId(), true, "date", Sort.DESCENDING, requestValues.getSelectedIssueObjectId())).doOnDispose(new Action() {
            @Override
            public void run() {
                // Cancellation of an unfinished subscription, such as through dispose(), is
                // reported as a failure.
                if (mCallback!=null) {
                    mCallback.onFailure();
                }
            }

        }).subscribe(new BiConsumer<RealmResults<KCIssue>, Throwable>() {
            @Override
            public void accept(RealmResults<KCIssue> otherIssues, Throwable throwable) {
                if (mCallback!=null) {
                    // An error reaches this BiConsumer as a null list with a throwable, so it
                    // falls to onFailure. An empty list still counts as success.
                    if (otherIssues!=null) {
                        // Other issues retrieved.
                        mCallback.onSuccess(new ResponseValues(requestValues.getVersionObjectId(), otherIssues));
                    } else {
                        // Other issues not retrieved.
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

        public RequestValues(@NonNull String versionObjectId, @NonNull String selectedIssueObjectId) {
            this.versionObjectId = versionObjectId;
            this.selectedIssueObjectId = selectedIssueObjectId;
        }

        public String getSelectedIssueObjectId() {
            return selectedIssueObjectId;
        }

        public String getVersionObjectId(){
            return versionObjectId;
        }
    }

    /** ----- Handle Response Values ----- */

    public static final class ResponseValues implements UseCase.ResponseValues {

        public final String versionObjectId;
        public final RealmResults otherIssues;

        public ResponseValues(@NonNull String versionObjectId, @NonNull RealmResults<KCIssue> otherIssues) {
            this.versionObjectId = versionObjectId;
            this.otherIssues = otherIssues;
        }

        public RealmResults<KCIssue> getOtherIssues() {
            return otherIssues;
        }

        @NonNull
        public String getVersionObjectId() {
            return versionObjectId;
        }
    }

}
