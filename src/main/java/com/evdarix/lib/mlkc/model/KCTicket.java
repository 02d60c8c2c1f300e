/*
 * Realm record for a ticket that has an expiration date, a used flag, an optional lifetime and a
 * link to a KCIssueRelease, keyed by objectId; it has only plain accessors.
 */
package com.evdarix.lib.mlkc.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class KCTicket extends RealmObject {

  /**
   * The expiration date defaults to the moment of construction until setExpirationDate replaces
   * it.
   */
  public KCTicket () {
    objectId = "";
    expirationDate = new Date();
    isUsed = false;
    mid = "";
  }

  @NonNull
  public Date getExpirationDate () {
    return expirationDate;
  }

  @NonNull
  public Boolean getIsUsed () {
    return isUsed;
  }

  public KCIssueRelease getIssueRelease () {
    return issueRelease;
  }

  @Nullable
  public Long getLifetime () {
    return lifetime;
  }

  @NonNull
  public String getMid () {
    return mid;
  }

  @NonNull
  public String getObjectId () {
    return objectId;
  }

  public void setExpirationDate (@NonNull Date expirationDate) {
    this.expirationDate = expirationDate;
  }

  public void setIsUsed (@NonNull Boolean isUsed) {
    this.isUsed = isUsed;
  }

  public void setIssueRelease (KCIssueRelease issueRelease) {
    this.issueRelease = issueRelease;
  }

  public void setLifetime (@Nullable Long lifetime) {
    this.lifetime = lifetime;
  }

  public void setMid (@NonNull String mid) {
    this.mid = mid;
  }

  public Date expirationDate;
  public Boolean isUsed;
  /**
   * A Realm link to another stored object, with no null guarantee in either the getter or the
   * setter.
   */
  public KCIssueRelease issueRelease;
  public Long lifetime;
  public String mid;
  /**
   * Unique key; the constructor sets it to an empty string, so it must be assigned before more
   * than one new ticket is stored.
   */
  @PrimaryKey
  public String objectId;

}
