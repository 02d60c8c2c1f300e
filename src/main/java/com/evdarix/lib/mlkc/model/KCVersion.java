/*
 * KCVersion is a stored version record belonging to a title, and it keeps a small JSON side-map
 * (rawUserInfo) holding the issue-fetch state and the time of the last fetch. fetchIssuesWithDates
 * builds and enqueues a remote issues operation, marks the version FETCHING, and its listener
 * later sets FINISHED plus the fetch time on success, or NONE on failure. All state writes go
 * through setFetchingState and setLastFetchDate. Each of these posts to the context's background
 * handler, finds the version again by objectId, merges one key into the parsed map and writes the
 * JSON back inside a Realm transaction.
 */
package com.evdarix.lib.mlkc.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;
import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;
import com.evdarix.lib.mlkc.operations.standard.KCFetchRemoteIssuesForVersionOperation;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.lib.mlkc.utilities.general.KCJSON;
import com.evdarix.lib.mlkc.utilities.general.KCKeyPath;
import com.evdarix.lib.mlkc.utilities.logger.Log;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.com_evdarix_lib_mlkc_model_KCVersionRealmProxyInterface;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class KCVersion extends RealmObject implements com_evdarix_lib_mlkc_model_KCVersionRealmProxyInterface {

    /**
     * Each constant's int value is what gets stored under the "fetchingState" key of the user info
     * JSON, so reordering or renumbering the constants changes how saved data reads back.
     */
    public enum FetchingState {
        NONE(0, "none"),
        FETCHING(1, "fetching"),
        FINISHED(2, "finished");

        public static FetchingState[] getAll() {
            return new FetchingState[] {
                    NONE,
                    FETCHING,
                    FINISHED
            };
        }

        /**
         * The default label falls through to case 0, so any unrecognised int, for example 7 or -1,
         * decodes as NONE rather than throwing.
         */
        public static @NonNull FetchingState fromInt(int aValue) {
            switch (aValue) {
                default:
                case 0:
                    return NONE;
                case 1:
                    return FETCHING;
                case 2:
                    return FINISHED;
            }
        }

        /**
         * value is the stored form, and label is used only by toString.
         */
        public final int value;
        public final String label;

        FetchingState(int aValue, String aLabel) {
            value = aValue;
            label = aLabel;
        }

        public int getValue() {
            return value;
        }

        @Override
        public String toString() {
            return label;
        }

    }

    public static final String LOG_TAG = KCVersion.class.getSimpleName();

    public String objectId;
    public Boolean inCatalog;
    public Boolean isMainVersion;
    public Integer position;
    public String mid;
    public String name;
    public KCTitle parentTitle;
    /**
     * Holds the user info map as JSON text, or null when nothing has been written yet.
     */
    public String rawUserInfo;

    public KCVersion() {
        realmSet$objectId("");
        setInCatalog(false);
        setIsMainVersion(false);
        setMid("");
    }

    public @NonNull Boolean getInCatalog() {
        return realmGet$inCatalog();
    }

    public @NonNull Boolean isMainVersion() {
        return realmGet$isMainVersion();
    }

    public @NonNull String getMid() {
        return realmGet$mid();
    }

    public @Nullable String getName() {
        return realmGet$name();
    }

    public @NonNull String getObjectId() {
        return realmGet$objectId();
    }

    public @Nullable KCTitle getParentTitle() {
        return realmGet$parentTitle();
    }

    public @Nullable Integer getPosition() {
        return realmGet$position();
    }

    public @Nullable String getRawUserInfo() {
        return realmGet$rawUserInfo();
    }

    public void setInCatalog(@NonNull Boolean aInCatalog) {
        realmSet$inCatalog(aInCatalog);
    }

    public void setIsMainVersion(@NonNull Boolean aIsMainVersion) {
        realmSet$isMainVersion(aIsMainVersion);
    }

    public void setMid(@NonNull String aMid) {
        realmSet$mid(aMid);
    }

    public void setName(@Nullable String aName) {
        realmSet$name(aName);
    }

    public void setParentTitle(@Nullable KCTitle aParentTitle) {
        realmSet$parentTitle(aParentTitle);
    }

    public void setPosition(@Nullable Integer aPosition) {
        realmSet$position(aPosition);
    }

    public void setRawUserInfo(@Nullable String aRawUserInfo) {
        realmSet$rawUserInfo(aRawUserInfo);
    }

    /**
     * Passes a null end date and a null callback, so the fetch only updates the stored state.
     */
    public static void fetchIssues(@NonNull final KCContext aContext, @NonNull final KCVersion aVersion) {
        fetchIssuesWithDates(aContext, aVersion, null,null);
    }

    public static void fetchIssues(@NonNull final KCContext aContext, @NonNull final KCVersion aVersion, @Nullable KCBaseOperation.Listener<KCFetchRemoteIssuesForVersionOperation, KCFetchRemoteIssuesForVersionOperation.Response> aCallback) {
        fetchIssuesWithDates(aContext, aVersion, null, aCallback);
    }

    /**
     * The order of steps is: set the end date, mark FETCHING, attach a listener that resets or
     * finishes the state, then enqueue. The state updates are posted, not applied inline, so
     * FETCHING may not be visible yet when this method returns.
     */
    public static void fetchIssuesWithDates(@NonNull final KCContext aContext, @NonNull final KCVersion aVersion, final Date aEnd, @Nullable final KCBaseOperation.Listener<KCFetchRemoteIssuesForVersionOperation, KCFetchRemoteIssuesForVersionOperation.Response> aCallback) {

        Log.i("KCersion", "fetching issues:" + aVersion.getName() + "(" + aVersion.getMid() +")");
        // Capture the object id
        final String objectId = aVersion.getObjectId();

        // Create the operation
        KCFetchRemoteIssuesForVersionOperation operation = new KCFetchRemoteIssuesForVersionOperation(aContext);

        // Set the arguments

        operation.setVersionObjectId(objectId);
        // aEnd may be null, and both fetchIssues overloads pass null here.
        operation.setEndDate(aEnd);

        // Set the fetching state for the version
        KCVersion.setFetchingState(aContext, aVersion, KCVersion.FetchingState.FETCHING);

        // Set the listener

        operation.setListener(new KCBaseOperation.Listener<KCFetchRemoteIssuesForVersionOperation, KCFetchRemoteIssuesForVersionOperation.Response>() {

            @Override
            public void onFailure(@NonNull KCFetchRemoteIssuesForVersionOperation operation, @NonNull KCBaseOperation.Error anError) {

                // Update the version on a background thread

                aContext.getBackgroundHandler().post(new Runnable() {
                    @Override
                    public void run() {

                        // Attempt to acquire the version

                        KCVersion version = Utils.getRealmInstance().where(KCVersion.class).equalTo("objectId", objectId).findFirst();

                        // If found, update the fetching state
                        if (version != null) {
                            KCVersion.setFetchingState(aContext, version, KCVersion.FetchingState.NONE);
                        }

                    }
                });

                // Notify the callback

                if (aCallback != null) {
                    // The callback runs straight after the update is posted, so a caller reading
                    // the fetching state inside it may still see FETCHING.
                    aCallback.onFailure(operation, anError);
                }

            }

            @Override
            public void onSuccess(@NonNull KCFetchRemoteIssuesForVersionOperation operation, @NonNull KCFetchRemoteIssuesForVersionOperation.Response aResponse) {

                // Update the version on a background thread

                aContext.getBackgroundHandler().post(new Runnable() {
                    @Override
                    public void run() {

                        // Attempt to acquire the version

                        KCVersion version = Utils.getRealmInstance().where(KCVersion.class).equalTo("objectId", objectId).findFirst();

                        // If found, update the fetching state
                        if (version != null) {
                            KCVersion.setFetchingState(aContext, version, KCVersion.FetchingState.FINISHED);
                            // The state and the date are two separate posted updates. Each rereads
                            // the stored JSON and rewrites it whole, so the date write keeps the
                            // FINISHED key only because it rereads after that earlier commit.
                            KCVersion.setLastFetchDate(aContext, version, new Date());
                        }

                    }
                });

                // Notify the callback

                if (aCallback != null) {
                    aCallback.onSuccess(operation, aResponse);
                }

            }

        });

        // Enqueue the fetch version issues operation

        aContext.enqueueOperation(operation);

    }

    /**
     * Whatever int KCKeyPath returns for "fetchingState" goes through fromInt, so a missing or
     * unknown value reads as NONE.
     */
    public static @NonNull KCVersion.FetchingState getFetchingstate(@NonNull final KCContext aContext, @NonNull final KCVersion aVersion) {
        return KCVersion.FetchingState.fromInt(KCKeyPath.getInt(KCVersion.getUserInfo(aContext, aVersion), "fetchingState"));
    }

    /**
     * Returns the millisecond timestamp stored by setLastFetchDate, read through KCKeyPath from
     * the parsed user info.
     */
    public static long getLastFetchTime(@NonNull final KCContext aContext, @NonNull final KCVersion aVersion) {
        return KCKeyPath.getLong(KCVersion.getUserInfo(aContext, aVersion), "lastFetchDate");
    }

    /**
     * Never returns null. A null raw string, a parse result of null, and malformed JSON all
     * produce an empty map. The empty map cannot be changed, so callers that need to write must
     * copy it first.
     */
    public static @NonNull Map<String, Object> getUserInfo(@NonNull final KCContext aContext, @NonNull final KCVersion aVersion) {

        // If the user info is empty, return the default value

        if (aVersion.getRawUserInfo() == null) {
            return Collections.emptyMap();
        }

        // Otherwise, attempt to parse the user info

        try {

            Map<String, Object> userInfo = KCJSON.fromJSON(aVersion.getRawUserInfo());

            // If the user info is empty, return the default value

            if (userInfo == null) {
                return Collections.emptyMap();
            }

            // If the user info is valid, return its value

            return userInfo;

        } catch (MalformedJsonException | JsonSyntaxException anException) {
            // Only Gson syntax errors are caught here. They are logged and then fall through to
            // the empty map below.
            Log.e(LOG_TAG, anException.getMessage());
        }

        // In any other case, return the default value

        return Collections.emptyMap();

    }

    /**
     * The version is looked up again on the background thread. The existing map is read, copied,
     * given the new key and written back within one transaction, so keys already stored, such as
     * lastFetchDate, survive.
     */
    public static void setFetchingState(@NonNull final KCContext aContext, @NonNull final KCVersion aVersion, @NonNull final KCVersion.FetchingState aFetchingState) {

        // Capture the object id
        final String objectId = aVersion.getObjectId();

        // Set the user info on a background thread
        aContext.getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {

                // Attempt to acquire the version
                Realm realm = Utils.getRealmInstance();
                KCVersion version = realm.where(KCVersion.class).equalTo("objectId", objectId).findFirst();

                // If found, override the user info
                if (version != null) {

                    // Begin a transaction on the version
                    realm.beginTransaction();

                    // Override the user info
                    Map<String, Object> userInfo = new HashMap<>(KCVersion.getUserInfo(aContext, version));
                    // The enum's int is stored, not its label. For example, FINISHED is written as
                    // "fetchingState": 2.
                    userInfo.put("fetchingState", aFetchingState.getValue());
                    KCVersion.setUserInfo(version, userInfo);

                    // Commit the transaction
                    realm.commitTransaction();
                }

            }
        });

    }

    public static void setLastFetchDate(@NonNull final KCContext aContext, @NonNull final KCVersion aVersion, @NonNull final Date aDate) {

        // Capture the object id
        final String objectId = aVersion.getObjectId();

        // Set the user info on a background thread
        aContext.getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {

                // Attempt to acquire the version
                Realm realm = Utils.getRealmInstance();
                KCVersion version = realm.where(KCVersion.class).equalTo("objectId", objectId).findFirst();

                // If found, override the user info
                if (version != null) {

                    // Begin a transaction on the version
                    realm.beginTransaction();

                    // Override the user info (copied, since the parsed map may be immutable)
                    Map<String, Object> userInfo = new HashMap<>(KCVersion.getUserInfo(aContext, version));
                    // The date is stored as epoch milliseconds. For example, a map
                    // {"fetchingState":2} becomes {"fetchingState":2,"lastFetchDate":<millis>}.
                    userInfo.put("lastFetchDate", aDate.getTime());
                    KCVersion.setUserInfo(version, userInfo);

                    // Commit the transaction
                    realm.commitTransaction();
                }

            }
        });

    }

    /**
     * Replaces the whole JSON string, and a null map clears it. For a managed version, call this
     * inside a write transaction, as both state setters do.
     */
    public static void setUserInfo(@NonNull KCVersion aVersion, @Nullable Map<String, Object> aValue) {

        if (aValue == null) {
            aVersion.setRawUserInfo(null);
        } else {

            // Convert the object to a JSON string
            String jsonRepresentation = KCJSON.toJSON(aValue);

            // Override the raw user info with the new json string
            aVersion.setRawUserInfo(jsonRepresentation);

        }

    }

    /**
     * These realm-prefixed accessors read and write the fields directly, and the public getters
     * and setters above go through them.
     */
    @Override
    public Boolean realmGet$inCatalog() {
        return inCatalog;
    }

    @Override
    public Boolean realmGet$isMainVersion() {
        return isMainVersion;
    }

    @Override
    public String realmGet$mid() {
        return mid;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$objectId() {
        return objectId;
    }

    @Override
    public KCTitle realmGet$parentTitle() {
        return parentTitle;
    }

    @Override
    public Integer realmGet$position() {
        return position;
    }

    @Override
    public String realmGet$rawUserInfo() {
        return rawUserInfo;
    }

    @Override
    public void realmSet$inCatalog(Boolean aValue) {
        inCatalog = aValue;
    }

    @Override
    public void realmSet$isMainVersion(Boolean aValue) {
        isMainVersion = aValue;
    }

    @Override
    public void realmSet$mid(String aValue) {
        mid = aValue;
    }

    @Override
    public void realmSet$name(String aValue) {
        name = aValue;
    }

    @Override
    public void realmSet$objectId(String aValue) {
        objectId = aValue;
    }

    @Override
    public void realmSet$parentTitle(KCTitle aValue) {
        parentTitle = aValue;
    }

    @Override
    public void realmSet$position(Integer aValue) {
        position = aValue;
    }

    @Override
    public void realmSet$rawUserInfo(String aValue) {
        rawUserInfo = aValue;
    }

}
