/*
 * Declares the issue source as a Single of Realm results, plus the two query parameter kinds it
 * accepts. Both kinds share a version id and an issue id. IssuesParams selects a version's issues
 * by catalog flag and sort order. AddinsParams selects the add-ins of one chosen issue.
 */
package com.evdarix.mlks.repository;

import androidx.annotation.NonNull;

import com.evdarix.lib.mlkc.model.KCIssue;

import io.reactivex.Single;
import io.realm.RealmResults;
import io.realm.Sort;

public interface IssuesDataSource {

  Single<RealmResults<KCIssue>> getIssues(@NonNull Params params);

  abstract class Params {

    public final String versionObjectId;
    /**
     * When IssuesRepository.queryIssues gets IssuesParams, it leaves out the issue with this id,
     * read through getIssueObjectIdException below.
     */
    public final String issueObjectId;

    public Params(@NonNull String versionObjectId, @NonNull String issueObjectId) {
      this.versionObjectId = versionObjectId;
      this.issueObjectId = issueObjectId;
    }

    @NonNull
    public String getVersionObjectId() {
      return versionObjectId;
    }

    @NonNull
    public String getIssueObjectIdException() {
      return issueObjectId;
    }

  }

  final class IssuesParams extends Params {

    /**
     * Matched against the issue's inCatalog field, so true and false select disjoint sets of a
     * version's issues.
     */
    public final boolean inCatalog;
    public final String sortField;
    public final Sort sort;

    public IssuesParams(@NonNull String versionObjectId, boolean inCatalog,
                        @NonNull String sortField, @NonNull Sort sort,
                        @NonNull String issueObjectId) {
      super(versionObjectId, issueObjectId);
      this.inCatalog = inCatalog;
      this.sortField = sortField;
      this.sort = sort;
    }

    @NonNull
    public Sort getSort() {
      return sort;
    }

    @NonNull
    public String getSortField() {
      return sortField;
    }

    public boolean isInCatalog() {
      return inCatalog;
    }

  }

  final class AddinsParams extends Params {

    /**
     * The query uses only its objectId, and returns the issues whose addInParentIssue has that id.
     */
    public final KCIssue selectedIssue;

    public AddinsParams(@NonNull String versionObjectId, @NonNull String issueObjectId,
                        @NonNull KCIssue selectedIssue) {
      super(versionObjectId, issueObjectId);
      this.selectedIssue = selectedIssue;
    }

    @NonNull
    public KCIssue getSelectedIssue() {
      return selectedIssue;
    }

  }

}
