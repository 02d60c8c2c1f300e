/*
 * Stores a purchase term in Realm that links a product identifier to optional title, version and
 * issue scopes, and tracks whether the term can currently be bought. computeStatus derives the
 * status from the linked KCProduct, and setStatus queues a StatusChange in a static map keyed by
 * objectId. onMainRealmChange later drains that map and posts listener callbacks on the context's
 * main handler. Scope lists and user info are kept as raw JSON strings; the static getters decode
 * them and fall back to empty collections. purchase either enqueues a purchase operation or asks
 * the context to refresh its device id.
 */
package com.evdarix.lib.mlkc.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;
import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.context.KCContextListener;
import com.evdarix.lib.mlkc.context.RequestContext;
import com.evdarix.lib.mlkc.operations.standard.KCPurchaseProductOperation;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.lib.mlkc.utilities.general.KCJSON;
import com.evdarix.lib.mlkc.utilities.general.KCRealm;
import com.evdarix.lib.mlkc.utilities.logger.Log;

import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KCTerm extends RealmObject {

  /**
   * Each constant's value is what rawStatus stores and what getTermsForScopedIssue queries
   * against, and its label is what toString returns.
   */
  public enum Status {

    NONE(0, "none"),
    PURCHASABLE(1, "purchasable");

    private Status (int value, String label) {
      this.value = value;
      this.label = label;
    }

    @NonNull
    public static Status fromInt (int value) {
      switch (value) {
        case 1:
          return PURCHASABLE;
        default:
          return NONE;
      }
    }

    public int toInt () {
      return value;
    }

    @Override
    public String toString () {
      return label;
    }

    public final int value;
    public final String label;
  }

  /**
   * Only listeners that implement this sub-interface receive term status callbacks from
   * notifyStatusChanged; other registered listeners are skipped.
   */
  public interface ContextListener extends KCContextListener {

    void contextDidChangeStatusOfTerm (KCTerm term, Status status);

  }

  /**
   * Carries the term's objectId rather than the term itself, and notifyStatusChanged looks the
   * term up again by this id when the change is delivered.
   */
  public static class StatusChange {

    public StatusChange (String objectId, Status status) {
      this.objectId = objectId;
      this.status = status;
    }

    public final String objectId;
    public final Status status;

  }

  public static String getTag () {
    return TAG;
  }

  /**
   * Changes are keyed by objectId, so a later change replaces an earlier pending one for the same
   * term. If a term goes NONE, then PURCHASABLE, before a flush, only PURCHASABLE is delivered.
   */
  public static void recordStatusChange (StatusChange change) {
    synchronized (getPendingChanges()) {
      getPendingChanges().put(change.objectId, change);
    }
  }

  /**
   * Creation is guarded by the class lock. Callers also lock on the returned map when they read
   * and write it in one step.
   */
  private static synchronized Map getPendingChanges () {
    if (pendingChanges == null) {
      pendingChanges = Collections.synchronizedMap(new HashMap());
    }
    return pendingChanges;
  }

  /**
   * A missing product, or one whose status is not VALID, yields NONE. On a managed term this
   * writes a field, so Realm requires an open write transaction.
   */
  public static void computeStatus (@NonNull KCTerm term) {
    Status currentStatus = getStatus(term);
    Status status = Status.NONE;
    KCProduct product = getProduct(term);
    if (product != null &&
        KCProduct.getStatus(product) == KCProduct.Status.VALID)
      status = Status.PURCHASABLE;
    if (currentStatus != status) {
      setStatus(term, status);
    }
  }

  @Nullable
  public static KCProduct getProduct (@NonNull KCTerm term) {
    String productIdentifier = term.getProductIdentifier();
    if (productIdentifier == null)
      return null;
    return Utils.getRealmInstance().where(KCProduct.class)
        .equalTo("productIdentifier", productIdentifier)
        .findFirst();
  }

  @NonNull
  public static List<Object> getScopeIssue (@NonNull KCTerm term) {
    if (term.getRawScopeIssue() == null)
      return Collections.emptyList();
    try {
      List<Object> list = KCJSON.listFromJSON(term.getRawScopeIssue());
      if (list == null)
        list = Collections.emptyList();
      return list;
    }
    catch (MalformedJsonException | JsonSyntaxException e) {
      return Collections.emptyList();
    }
  }

  @NonNull
  public static List<Object> getScopeTitle (@NonNull KCTerm term) {
    if (term.getRawScopeTitle() == null)
      return Collections.emptyList();
    try {
      List<Object> list = KCJSON.listFromJSON(term.getRawScopeTitle());
      if (list == null)
        list = Collections.emptyList();
      return list;
    }
    catch (MalformedJsonException | JsonSyntaxException e) {
      return Collections.emptyList();
    }
  }

  /**
   * Same decoding as getScopeIssue, except that a parse error is also logged here.
   */
  @NonNull
  public static List<Object> getScopeVersion (@NonNull KCTerm term) {
    if (term.getRawScopeVersion() == null)
      return Collections.emptyList();
    try {
      List<Object> list = KCJSON.listFromJSON(term.getRawScopeVersion());
      if (list == null)
        list = Collections.emptyList();
      return list;
    }
    catch (MalformedJsonException | JsonSyntaxException e) {
      Log.e(TAG, e.getMessage());
      return Collections.emptyList();
    }
  }

  @NonNull
  public static Status getStatus (@NonNull KCTerm term) {
    return Status.fromInt(term.getRawStatus());
  }

  /**
   * Matches available PURCHASABLE terms where each of the three scopes is either null or its raw
   * JSON text contains the issue's, version's or title's mid as a substring. When the parent
   * version or title is absent, the search text is an empty string.
   */
  public static RealmResults<KCTerm> getTermsForScopedIssue (@NonNull KCIssue issue) {
    return Utils.getRealmInstance().where(KCTerm.class)
        .equalTo("isAvailable", true)
        .equalTo("rawStatus", Status.PURCHASABLE.toInt())
        .beginGroup()
          .isNull("rawScopeTitle")
          .or().contains("rawScopeTitle",
            issue.getParentVersion() != null && issue.getParentVersion().getParentTitle() != null
              ? issue.getParentVersion().getParentTitle().getMid() : ""
          )
        .endGroup()
        .beginGroup()
          .isNull("rawScopeVersion")
          .or().contains("rawScopeVersion",
            issue.getParentVersion() != null
              ? issue.getParentVersion().getMid() : ""
          )
        .endGroup()
        .beginGroup()
          .isNull("rawScopeIssue")
          .or().contains("rawScopeIssue", issue.getMid())
        .endGroup()
        .findAll();
  }

  @NonNull
  public static Map<String, Object> getUserInfo (@NonNull KCTerm term) {
    if (term.getRawUserInfo() == null)
      return Collections.emptyMap();
    try {
      Map<String, Object> map = KCJSON.fromJSON(term.getRawUserInfo());
      if (map == null)
        map = Collections.emptyMap();
      return map;
    }
    catch (MalformedJsonException | JsonSyntaxException e) {
      return Collections.emptyMap();
    }
  }

  /**
   * Realm objects are confined to their thread, so the term is fetched again by objectId inside
   * the posted task. If it was deleted in the meantime, a warning is logged and no listener is
   * called.
   */
  public static void notifyStatusChanged (@NonNull KCContext context, final String objectId, final Status status) {
    context.getMainHandler().post(new Runnable() {
      @Override
      public void run () {
        KCTerm term = KCRealm.findFirst(Utils.getRealmInstance(), KCTerm.class, objectId);
        if (term == null) {
          Log.w(getTag(), "Failed to notify term status change because term (objectId=" + objectId + " status=" + status + ") is null");
          return;
        }
        for (KCContextListener listener : context.getListeners())
          if (listener instanceof ContextListener)
            ((ContextListener) listener).contextDidChangeStatusOfTerm(term, status);
      }
    });
  }

  /**
   * Copying and then clearing while holding the lock means a change recorded concurrently is
   * either in this batch or kept for the next one. The callbacks themselves run later, on the main
   * handler.
   */
  public static void onMainRealmChange (@NonNull KCContext context) {
    synchronized (getPendingChanges()) {
      Map pendingChanges = new HashMap(getPendingChanges());
      getPendingChanges().clear();
      for (Object change : pendingChanges.values()) {
        notifyStatusChanged(context, ((StatusChange) change).objectId, ((StatusChange) change).status);
      }
    }
  }

  /**
   * When the device id does not come from a Google account, the context is only asked to update
   * it, and nothing is enqueued for this term.
   */
  public static void purchase (@NonNull KCContext context, @NonNull KCTerm term) {
    if (context.getSettings().isGoogleAccountDeviceId()) {
      KCPurchaseProductOperation operation = new KCPurchaseProductOperation(context, RequestContext.none());
      operation.setProductIdentifier(term.getProductIdentifier());
      operation.setTermObjectId(term.getObjectId());
      context.enqueueOperation(operation);
    }
    else {
      context.updateDeviceIdFromGoogleAccount();
    }
  }

  /**
   * Passing null clears the field, which getTermsForScopedIssue treats as unrestricted. An empty
   * list is stored as JSON text, not as null.
   */
  public static void setScopeIssue (@NonNull KCTerm term, @Nullable List<Object> list) {
    if (list == null)
      term.setRawScopeIssue(null);
    else
      term.setRawScopeIssue(KCJSON.toJSON(list));
  }

  public static void setScopeTitle (@NonNull KCTerm term, @Nullable List<Object> list) {
    if (list == null)
      term.setRawScopeTitle(null);
    else
      term.setRawScopeTitle(KCJSON.toJSON(list));
  }

  public static void setScopeVersion (@NonNull KCTerm term, @Nullable List<Object> list) {
    if (list == null)
      term.setRawScopeVersion(null);
    else
      term.setRawScopeVersion(KCJSON.toJSON(list));
  }

  /**
   * The new value is always written, but a change is recorded only when it differs from the old
   * raw value. For example, NONE to NONE records nothing.
   */
  public static void setStatus (@NonNull KCTerm term, @NonNull Status status) {
    int rawStatus = term.getRawStatus();
    term.setRawStatus(status.toInt());
    if (rawStatus != status.toInt()) {
      KCTerm.recordStatusChange(new StatusChange(term.getObjectId(), status));
    }
  }

  public static void setUserInfo (@NonNull KCTerm term, @Nullable Map<String, Object> map) {
    if (map == null)
      term.setRawUserInfo(null);
    else
      term.setRawUserInfo(KCJSON.toJSON(map));
  }

  /**
   * Realm needs a public no-argument constructor. Fields annotated NonNull get defaults here; the
   * nullable ones stay null.
   */
  public KCTerm () {
    objectId = "";
    isAvailable = false;
    mid = "";
    purchaseAttempts = 0;
    purchaseSuccesses = 0;
    rawStatus = Status.NONE.toInt();
  }

  @NonNull
  public Boolean getIsAvailable () {
    return isAvailable;
  }

  @Nullable
  public String getKind () {
    return kind;
  }

  @NonNull
  public String getMid () {
    return mid;
  }

  @Nullable
  public String getName () {
    return name;
  }

  @NonNull
  public String getObjectId () {
    return objectId;
  }

  @Nullable
  public Integer getPosition () {
    return position;
  }

  @Nullable
  public String getProductIdentifier () {
    return productIdentifier;
  }

  @NonNull
  public Integer getPurchaseAttempts () {
    return purchaseAttempts;
  }

  @NonNull
  public Integer getPurchaseSuccesses () {
    return purchaseSuccesses;
  }

  @Nullable
  public String getRawInfo () {
    return rawInfo;
  }

  @Nullable
  public String getRawScopeIssue () {
    return rawScopeIssue;
  }

  @Nullable
  public String getRawScopeTitle () {
    return rawScopeTitle;
  }

  @Nullable
  public String getRawScopeVersion () {
    return rawScopeVersion;
  }

  @NonNull
  public Integer getRawStatus () {
    return rawStatus;
  }

  @Nullable
  public String getRawUserInfo () {
    return rawUserInfo;
  }

  public void setIsAvailable (@NonNull Boolean isAvailable) {
    this.isAvailable = isAvailable;
  }

  public void setKind (@Nullable String kind) {
    this.kind = kind;
  }

  public void setMid (@NonNull String mid) {
    this.mid = mid;
  }

  public void setName (@Nullable String name) {
    this.name = name;
  }

  public void setPosition (@Nullable Integer position) {
    this.position = position;
  }

  public void setProductIdentifier (@Nullable String productIdentifier) {
    this.productIdentifier = productIdentifier;
  }

  public void setPurchaseAttempts (@NonNull Integer purchaseAttempts) {
    this.purchaseAttempts = purchaseAttempts;
  }

  public void setPurchaseSuccesses (@NonNull Integer purchaseSuccesses) {
    this.purchaseSuccesses = purchaseSuccesses;
  }

  public void setRawInfo (@Nullable String rawInfo) {
    this.rawInfo = rawInfo;
  }

  public void setRawScopeIssue (@Nullable String rawScopeIssue) {
    this.rawScopeIssue = rawScopeIssue;
  }

  public void setRawScopeTitle (@Nullable String rawScopeTitle) {
    this.rawScopeTitle = rawScopeTitle;
  }

  public void setRawScopeVersion (@Nullable String rawScopeVersion) {
    this.rawScopeVersion = rawScopeVersion;
  }

  public void setRawStatus (@NonNull Integer rawStatus) {
    this.rawStatus = rawStatus;
  }

  public void setRawUserInfo (@Nullable String rawUserInfo) {
    this.rawUserInfo = rawUserInfo;
  }

  public static final String TAG = KCTerm.class.getSimpleName();
  /**
   * Static, so Realm does not persist it. It is shared by all threads and reached through
   * getPendingChanges.
   */
  public static Map pendingChanges;

  public Boolean isAvailable;
  public String kind;
  public String mid;
  public String name;
  /**
   * Unique key used by KCRealm lookups in notifyStatusChanged and as the key in pending changes.
   */
  @PrimaryKey
  public String objectId;
  public Integer position;
  public String productIdentifier;
  public Integer purchaseAttempts;
  public Integer purchaseSuccesses;
  public String rawInfo;
  /* Raw JSON list of values */
  public String rawScopeIssue;
  /* Raw JSON list of values */
  public String rawScopeTitle;
  /* Raw JSON list of values */
  public String rawScopeVersion;
  /**
   * Holds a Status value, decoded by getStatus.
   */
  public Integer rawStatus;
  /* Raw JSON dict of values */
  public String rawUserInfo;

}
