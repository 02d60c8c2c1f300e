/*
 * Stores a member account as a Realm object with its sign-in state, a main-member flag, two info
 * maps kept as raw JSON text and a password kept only in its encrypted form. Static helpers find
 * the current main authenticated member and move the main flag from one member to another inside a
 * Realm transaction. The info and user-info maps are parsed from their JSON strings on each read
 * and serialised again on each write. encryptPassword and decryptPassword pass the password
 * through the Cryptography helper built from an Android Context.
 */
package com.evdarix.lib.mlkc.model;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.lib.mlkc.utilities.general.Cryptography;
import com.evdarix.lib.mlkc.utilities.general.KCJSON;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class KCMember extends RealmObject {

    @NonNull
    public String objectId;
    @NonNull
    public Boolean isAuthenticated;
    @NonNull
    public Boolean isMainMember;
    @NonNull
    public String login;
    @Nullable
    public String mid;
    @Nullable
    public String rawAdditionalSyncParams;
    @Nullable
    public String rawInfo;
    @Nullable
    public String rawPassword;
    @Nullable
    public String rawUserInfo;

    public KCMember() {
        objectId = "";
        isAuthenticated = false;
        isMainMember = false;
        login = "";
    }

    @NonNull
    public Boolean getIsAuthenticated() { return isAuthenticated; }

    @NonNull
    public Boolean getIsMainMember() { return isMainMember; }

    @NonNull
    public String getLogin() { return login; }

    @Nullable
    public String getMid() { return mid; }

    @NonNull
    public String getObjectId() { return objectId; }

    @Nullable
    public String getRawInfo() { return rawInfo; }

    @Nullable
    public String getRawPassword() { return rawPassword; }

    @Nullable
    public String getRawUserInfo() { return rawUserInfo; }

    public void setIsAuthenticated(@NonNull Boolean isAuthenticated) { this.isAuthenticated = isAuthenticated; }

    public void setIsMainMember(@NonNull Boolean isMainMember) { this.isMainMember = isMainMember; }

    public void setLogin(@NonNull String login) { this.login = login; }

    public void setMid(@Nullable String mid) { this.mid = mid; }

    public void setRawInfo(@Nullable String rawInfo) { this.rawInfo = rawInfo; }

    public void setRawPassword(@Nullable String rawPassword) { this.rawPassword = rawPassword; }

    public void setRawUserInfo(@Nullable String rawUserInfo) { this.rawUserInfo = rawUserInfo; }

    // ----- Non generated logic -----

    @Nullable
    public static KCMember getMainAuthenticatedMember() {
        // Only the first match is returned, so if several members carried both flags the order of
        // the query result picks one; null comes back when no member has both.
        Realm realm = Utils.getRealmInstance();
        KCMember member = (KCMember)(
            realm.where(KCMember.class).
                equalTo("isMainMember", true).
                equalTo("isAuthenticated", true).
                findFirst()
        );
        return member;
    }

    @Nullable
    public static Map<String, Object> getInfo(@NonNull KCMember member) {
        // A member with no stored info reads as an empty map, so callers can look up keys without
        // checking for null.
        if (member.getRawInfo() == null) {
            return Collections.emptyMap();
        }
        try {
            return KCJSON.fromJSON(member.getRawInfo());
        }
        // Unparsable JSON falls back to an empty map
        catch (MalformedJsonException | JsonSyntaxException ignored) { }
        return Collections.emptyMap();
    }

    /**
     * Passing null clears rawInfo, so a later getInfo returns an empty map; any other map is
     * stored as its JSON text and parsed back on the next read.
     */
    public static void setInfo(@NonNull KCMember member, @Nullable Map<String, Object> value) {
        if (value == null) {
            member.setRawInfo(null);
        }
        else {
            member.setRawInfo(KCJSON.toJSON(value));
        }
    }

    @Nullable
    public static Map<String, Object> getUserInfo(@NonNull KCMember member) {
        // Same handling as getInfo: a missing rawUserInfo or text that will not parse both read as
        // an empty map.
        if (member.getRawUserInfo() == null) {
            return Collections.emptyMap();
        }
        try {
            return KCJSON.fromJSON(member.getRawUserInfo());
        }
        // Unparsable JSON falls back to an empty map
        catch (MalformedJsonException | JsonSyntaxException ignored) { }
        return Collections.emptyMap();
    }

    /**
     * Null clears rawUserInfo; any other map replaces the stored JSON as a whole, not key by key.
     */
    public static void setUserInfo(@NonNull KCMember member, @Nullable Map<String, Object> value) {
        if (value == null) {
            member.setRawUserInfo(null);
        }
        else {
            member.setRawUserInfo(KCJSON.toJSON(value));
        }
    }

    public static void useAsMainMember(@NonNull KCMember member) {
        Realm realm = Utils.getRealmInstance();
        // Joins a transaction the caller already has open and only begins and commits its own when
        // none was open, so this can run alone or inside a larger write.
        boolean wasInTransaction = realm.isInTransaction();
        if (!wasInTransaction) {
            realm.beginTransaction();
        }
        // The results are copied into an ArrayList so the loop walks a fixed list while it changes
        // the isMainMember flag those results were filtered on.
        for (KCMember mainMember : new ArrayList<>(
            realm.where(KCMember.class).
                equalTo("isMainMember", true).
                findAll()
        )) {
            // Members are matched by objectId, so the given member is skipped here and flagged
            // once below, while every other flagged member has its flag cleared.
            if (!mainMember.getObjectId().equals(member.getObjectId())) {
                mainMember.setIsMainMember(false);
            }
        }
        member.setIsMainMember(true);
        if (!wasInTransaction) {
            realm.commitTransaction();
        }
    }

    /**
     * Returns null both when no password is stored and when decryption throws, so a null result
     * does not tell the two cases apart.
     */
    public String decryptPassword(Context context) {
        if (getRawPassword()==null) {
            return null;
        }
        Cryptography cryptography = new Cryptography(context);
        try {
            return cryptography.decryptData(getRawPassword());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null password clears the stored value; if encryption throws, the exception is printed and
     * rawPassword keeps whatever it held before.
     */
    public void encryptPassword(Context context, @Nullable String password) {
        if (password==null) {
            setRawPassword(null);
            return;
        }
        Cryptography cryptography = new Cryptography(context);
        try {
            setRawPassword(cryptography.encryptData(password));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
