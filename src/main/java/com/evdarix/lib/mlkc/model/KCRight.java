/*
 * Describes an access right as a Realm object whose optional fields narrow which issues it covers:
 * by title, version or single issue, by exact date or date range, and by exact number or number
 * range. applyFiltersOnIssueQuery turns those fields into conditions on a KCIssue query, reaching
 * title and version through the issue's parentVersion link and adding nothing for a field that is
 * null.
 */
package com.evdarix.lib.mlkc.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.realm.RealmObject;
import io.realm.RealmQuery;

import java.util.Date;
import java.util.UUID;

public class KCRight extends RealmObject {

    @NonNull
    public String objectId;
    @Nullable
    public String accountMid;
    /**
     * issueDate matches one date exactly, while issueDateStart and issueDateEnd bound a range;
     * each of the three that is set adds its own condition.
     */
    @Nullable
    public Date issueDate;
    @Nullable
    public Date issueDateEnd;
    @Nullable
    public Date issueDateStart;
    @Nullable
    public String issueMid;
    /**
     * issueNumber matches one number exactly, while issueNumberStart and issueNumberEnd bound a
     * range; each of the three that is set adds its own condition.
     */
    @Nullable
    public Integer issueNumber;
    @Nullable
    public Integer issueNumberEnd;
    @Nullable
    public Integer issueNumberStart;
    @NonNull
    public String mid;
    @Nullable
    public String termMid;
    @Nullable
    public String titleMid;
    @Nullable
    public String versionMid;

    public KCRight() {
        objectId = "";
        mid = "";
        // Each right gets a unique local identifier
        objectId = UUID.randomUUID().toString();
    }

    @Nullable
    public String getAccountMid() { return accountMid; }

    @Nullable
    public Date getIssueDate() { return issueDate; }

    @Nullable
    public Date getIssueDateEnd() { return issueDateEnd; }

    @Nullable
    public Date getIssueDateStart() { return issueDateStart; }

    @Nullable
    public String getIssueMid() { return issueMid; }

    @Nullable
    public Integer getIssueNumber() { return issueNumber; }

    @Nullable
    public Integer getIssueNumberEnd() { return issueNumberEnd; }

    @Nullable
    public Integer getIssueNumberStart() { return issueNumberStart; }

    @NonNull
    public String getMid() { return mid; }

    @NonNull
    public String getObjectId() { return objectId; }

    @Nullable
    public String getTermMid() { return termMid; }

    @Nullable
    public String getTitleMid() { return titleMid; }

    @Nullable
    public String getVersionMid() { return versionMid; }

    public void setAccountMid(@Nullable String accountMid) { this.accountMid = accountMid; }

    public void setIssueDate(@Nullable Date issueDate) { this.issueDate = issueDate; }

    public void setIssueDateEnd(@Nullable Date issueDateEnd) { this.issueDateEnd = issueDateEnd; }

    public void setIssueDateStart(@Nullable Date issueDateStart) { this.issueDateStart = issueDateStart; }

    public void setIssueMid(@Nullable String issueMid) { this.issueMid = issueMid; }

    public void setIssueNumber(@Nullable Integer issueNumber) { this.issueNumber = issueNumber; }

    public void setIssueNumberEnd(@Nullable Integer issueNumberEnd) { this.issueNumberEnd = issueNumberEnd; }

    public void setIssueNumberStart(@Nullable Integer issueNumberStart) { this.issueNumberStart = issueNumberStart; }

    public void setMid(@NonNull String mid) { this.mid = mid; }

    public void setTermMid(@Nullable String termMid) { this.termMid = termMid; }

    public void setTitleMid(@Nullable String titleMid) { this.titleMid = titleMid; }

    public void setVersionMid(@Nullable String versionMid) { this.versionMid = versionMid; }

    // ----- Non generated logic -----

    public static RealmQuery<KCIssue> applyFiltersOnIssueQuery(@NonNull KCRight right, RealmQuery<KCIssue> query) {
        query.alwaysTrue();
        // Conditions are chained onto the query, which Realm joins with AND, so an issue must meet
        // every non-null field to match; when all filter fields are null, no condition is added
        // here.
        if (right.getTitleMid() != null) {
            // Title and version are compared through the issue's parentVersion link, with the
            // title reached one step further through parentTitle.
            query = query.equalTo("parentVersion.parentTitle.mid", right.getTitleMid());
        }
        if (right.getVersionMid() != null) {
            query = query.equalTo("parentVersion.mid", right.getVersionMid());
        }
        if (right.getIssueMid() != null) {
            query = query.equalTo("mid", right.getIssueMid());
        }
        if (right.getIssueDate() != null) {
            query = query.equalTo("date", right.getIssueDate());
        }
        // Both date bounds are inclusive, so an issue dated exactly at the start or end still
        // matches; a right with only a start covers every later date as well.
        if (right.getIssueDateStart() != null) {
            query = query.greaterThanOrEqualTo("date", right.getIssueDateStart());
        }
        if (right.getIssueDateEnd() != null) {
            query = query.lessThanOrEqualTo("date", right.getIssueDateEnd());
        }
        if (right.getIssueNumber() != null) {
            query = query.equalTo("number", right.getIssueNumber());
        }
        if (right.getIssueNumberStart() != null) {
            // Number bounds are inclusive too: start 5 and end 10 admit issues numbered 5 through
            // 10, six in all; intValue unboxes the Integer for Realm's int overload.
            query = query.greaterThanOrEqualTo("number", right.getIssueNumberStart().intValue());
        }
        if (right.getIssueNumberEnd() != null) {
            query = query.lessThanOrEqualTo("number", right.getIssueNumberEnd().intValue());
        }
        // The query is returned without being run, so callers choose how to fetch the matching
        // issues.
        return query;
    }
}
