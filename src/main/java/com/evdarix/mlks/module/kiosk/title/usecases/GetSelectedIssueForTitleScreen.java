/*
 * Finds the newest issue of a version: the repository query sorts by the "date" field in
 * descending order, and the first row of the result becomes the selected issue. execute subscribes
 * to the repository, keeps the subscription in disposables until dispose() clears it, and reports
 * one issue through onSuccess. A null request, a null or empty result, or disposal before
 * completion leads to onFailure on the callback, if one is set.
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
 * {@link UseCase} that get most recent Selected Issue for Title Screen
 */
public final class GetSelectedIssueForTitleScreen extends IssuesRepositoryUseCase<GetSelectedIssueForTitleScreen.RequestValues, GetSelectedIssueForTitleScreen.ResponseValues> {

    // Disposables (Rx)
    public final CompositeDisposable disposables;

    public GetSelectedIssueForTitleScreen(@NonNull IssuesRepository issuesRepository) {
        super(issuesRepository);
        disposables = new CompositeDisposable();
    }

    @Override
    public void dispose() {
        // Clearing disposes any pending query, which fires the doOnDispose action and reports
        // onFailure.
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

        // Get selected Issue
        disposables.add(mIssuesRepository.getIssues(new IssuesDataSource.IssuesParams(requestValues.getVersionObjectId(), true, "date", Sort.DESCENDING, "")).doOnDispose(new Action() {
            @Override
            public void run() {
                // Disposal before a result is delivered becomes a failure report.
                if (mCallback!=null) {
                    mCallback.onFailure();
                }
            }

        }).subscribe(new BiConsumer<RealmResults<KCIssue>, Throwable>() {
            @Override
            public void accept(RealmResults<KCIssue> selectedIssues, Throwable throwable) {
                if (mCallback!=null) {
                    // Both checks are needed: an error arrives as a null list, and first() on an
                    // empty RealmResults throws instead of returning null.
                    if (selectedIssues!=null && !selectedIssues.isEmpty()) {
                        // Selected Issue found
                        mCallback.onSuccess(new ResponseValues(selectedIssues.first()));
                    } else {
                        // Selected Issue not found.
                        mCallback.onFailure();
                    }
                }
            }
        }));
    }

    /** ----- Handle Request Values ----- */

    public static final class RequestValues implements UseCase.RequestValues {

        public final String versionObjectId;

        public RequestValues(@NonNull String versionObjectId) {
            this.versionObjectId = versionObjectId;
        }

        public String getVersionObjectId(){
            return versionObjectId;
        }
    }

    /** ----- Handle Response Values ----- */

    public static final class ResponseValues implements UseCase.ResponseValues {

        public final KCIssue selectedIssue;

        public ResponseValues(@NonNull KCIssue selectedIssue) {
            this.selectedIssue = selectedIssue;
        }

        public KCIssue getSelectedIssue() {
            return selectedIssue;
        }

    }

}
