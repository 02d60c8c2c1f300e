/*
 * Completes a subscriber's Single from a pending remote issue fetch that has no product retrieval:
 * success emits the Realm query for the subscriber's params, and failure emits an error without
 * the library's Error detail.
 */
package com.evdarix.mlks.repository;

import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;

import io.reactivex.SingleEmitter;

public class FetchOnlyListener implements KCBaseOperation.Listener {

  public final IssuesOnSubscribe onSubscribe;
  public final SingleEmitter emitter;

  public FetchOnlyListener(IssuesOnSubscribe onSubscribe, SingleEmitter emitter) {
    this.onSubscribe = onSubscribe;
    this.emitter = emitter;
  }

  @Override
  public void onSuccess(KCBaseOperation operation, Object response) {
    emitter.onSuccess(IssuesRepository.loadIssues(onSubscribe.repository, onSubscribe.params));
  }

  @Override
  public void onFailure(KCBaseOperation operation, KCBaseOperation.Error error) {
    emitter.onError(new Exception("Fetching operation failed"));
  }

}
