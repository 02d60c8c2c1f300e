/*
 * Runs when a getIssues Single is subscribed and decides where the issues come from. Without lazy
 * loading it emits the Realm query at once. With lazy loading it looks up the version in Realm. If
 * that version is already being fetched, it attaches a listener to the matching pending fetch
 * operation instead of starting another. Otherwise it calls IssuesRepository.fetchVersionIssues,
 * which fetches only when the refresh interval has passed, and then queries Realm.
 */
package com.evdarix.mlks.repository;

import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCVersion;
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;
import com.evdarix.lib.mlkc.operations.standard.KCFetchRemoteIssuesForVersionOperation;
import com.evdarix.lib.mlkc.operations.standard.KCRetrieveProductsOperation;
import com.evdarix.lib.mlkc.utilities.Utils;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.realm.RealmResults;

public class IssuesOnSubscribe implements SingleOnSubscribe<RealmResults<KCIssue>> {

  public final IssuesRepository repository;
  public final IssuesDataSource.Params params;

  public IssuesOnSubscribe(IssuesRepository repository, IssuesDataSource.Params params) {
    this.repository = repository;
    this.params = params;
  }

  @Override
  public void subscribe(SingleEmitter<RealmResults<KCIssue>> emitter) throws Exception {
    if (IssuesRepository.getConfiguration(repository).kioskEnableLazyLoading()) {
      final KCVersion currentVersion = Utils.getRealmInstance()
          .where(KCVersion.class)
          .equalTo("objectId", params.getVersionObjectId())
          .findFirst();
      if (currentVersion != null) {
        if (KCVersion.getFetchingstate(IssuesRepository.getContext(repository), currentVersion).getValue() == KCVersion.FetchingState.FETCHING.getValue()) {
          // Attach to the pending fetch operation of this version, if any
          final Iterable<?> issuesOperations =
              KCBaseOperation.getPendingOperations(KCFetchRemoteIssuesForVersionOperation.class);
          // The first pending operation whose version id equals the params' id is used, and the
          // return below ends the scan and skips starting a new fetch.
          for (Object pendingOperation : issuesOperations) {
            final KCFetchRemoteIssuesForVersionOperation operation = (KCFetchRemoteIssuesForVersionOperation) pendingOperation;
            if (params.getVersionObjectId().equals(operation.getVersionObjectId())) {
              final KCRetrieveProductsOperation retrieveProductOperation = operation.getRetrieveProductOperation();
              // When a fetch carries a product retrieval, the issues are read only after both have
              // finished, which FetchIssuesListener handles.
              if (retrieveProductOperation != null) {
                operation.setPrivateListener(new FetchIssuesListener(
                    IssuesOnSubscribe.this, retrieveProductOperation, emitter));
              } else {
                operation.setPrivateListener(new FetchOnlyListener(IssuesOnSubscribe.this, emitter));
              }
              return;
            }
          }
          // No pending operation matched this version although its state says fetching, so it
          // takes the same path as the non-fetching branch.
          IssuesRepository.fetchVersionIssues(repository, currentVersion)
              .subscribe(IssuesRepository.createFetchCallbackFor(repository, emitter, params));
        } else {
          IssuesRepository.fetchVersionIssues(repository, currentVersion)
              .subscribe(IssuesRepository.createFetchCallbackFor(repository, emitter, params));
        }
      } else {
        // A version id with no row in Realm ends the Single with an error rather than an empty
        // result.
        emitter.onError(new Throwable("getIssues() : version is null"));
      }
    } else {
      emitter.onSuccess(IssuesRepository.loadIssues(repository, params));
    }
  }

}
