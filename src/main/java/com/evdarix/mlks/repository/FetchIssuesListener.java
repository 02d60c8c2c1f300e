/*
 * Waits on a pending remote issue fetch for a version and completes the subscriber's Single once
 * local data can be read. On success it either emits the Realm query for the subscriber's params
 * at once or, if the product retrieval is still running, hands over to a ProductRetrieveListener
 * that emits later.
 */
package com.evdarix.mlks.repository;

import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;
import com.evdarix.lib.mlkc.operations.standard.KCRetrieveProductsOperation;

import io.reactivex.SingleEmitter;

public class FetchIssuesListener implements KCBaseOperation.Listener {

  public final IssuesOnSubscribe onSubscribe;
  public final KCRetrieveProductsOperation retrieveProductOperation;
  public final SingleEmitter emitter;

  public FetchIssuesListener(IssuesOnSubscribe onSubscribe, KCRetrieveProductsOperation operation,
                             SingleEmitter emitter) {
    this.onSubscribe = onSubscribe;
    this.retrieveProductOperation = operation;
    this.emitter = emitter;
  }

  @Override
  public void onSuccess(KCBaseOperation operation, Object response) {
    if (retrieveProductOperation.isFinished()) {
      emitter.onSuccess(IssuesRepository.loadIssues(onSubscribe.repository, onSubscribe.params));
    } else {
      retrieveProductOperation.setPrivateListener(new ProductRetrieveListener(FetchIssuesListener.this));
    }
  }

  @Override
  public void onFailure(KCBaseOperation operation, KCBaseOperation.Error error) {
    // Any fetch failure becomes a generic error on the Single; the library's Error value is not
    // passed on.
    emitter.onError(new Exception("KCFetchRemoteIssuesForVersion failed"));
  }

}
