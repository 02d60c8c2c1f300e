/*
 * Finishes a FetchIssuesListener's work once the product retrieval of a remote issue fetch ends.
 * Both the success and the failure callback emit the Realm query for the subscriber's params
 * through the shared emitter, so neither callback ends the Single with an error.
 */
package com.evdarix.mlks.repository;

import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;

public class ProductRetrieveListener implements KCBaseOperation.Listener {

  public final FetchIssuesListener fetchIssuesListener;

  public ProductRetrieveListener(FetchIssuesListener fetchIssuesListener) {
    this.fetchIssuesListener = fetchIssuesListener;
  }

  @Override
  public void onSuccess(KCBaseOperation operation, Object response) {
    fetchIssuesListener.emitter.onSuccess(
        IssuesRepository.loadIssues(fetchIssuesListener.onSubscribe.repository, fetchIssuesListener.onSubscribe.params));
  }

  @Override
  public void onFailure(KCBaseOperation operation, KCBaseOperation.Error error) {
    fetchIssuesListener.emitter.onSuccess(
        IssuesRepository.loadIssues(fetchIssuesListener.onSubscribe.repository, fetchIssuesListener.onSubscribe.params));
  }

}
