/*
 * Tag is a stored record of three strings: a mid, a title mid and a numeo value. The constructor
 * sets each one to an empty string so the @NonNull getters never return null on a new instance.
 * Each getter and setter passes through the matching realm-prefixed accessor to its field.
 */
package com.evdarix.lib.mlkc.model;

import androidx.annotation.NonNull;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;
import io.realm.com_evdarix_lib_mlkc_model_TagRealmProxyInterface;

@RealmClass
public class Tag extends RealmObject implements com_evdarix_lib_mlkc_model_TagRealmProxyInterface {

    /**
     * These fields are only reached through the realm-prefixed accessors below.
     */
    public String mTitleMid;
    public String mNumeo;
    public String mMid;

    public Tag(){
        setMid("");
        setTitleMid("");
        setNumeo("");
    }

    public @NonNull String getMid() {
        return realmGet$mMid();
    }

    public @NonNull String getNumeo() {
        return realmGet$mNumeo();
    }

    public @NonNull String getTitleMid() {
        return realmGet$mTitleMid();
    }

    public void setMid(@NonNull String aMid) {
        realmSet$mMid(aMid);
    }

    public void setNumeo(@NonNull String aNumeo) {
        realmSet$mNumeo(aNumeo);
    }

    public void setTitleMid(@NonNull String aTitleMid) {
        realmSet$mTitleMid(aTitleMid);
    }

    @Override
    public String realmGet$mMid() {
        return mMid;
    }

    @Override
    public String realmGet$mNumeo() {
        return mNumeo;
    }

    @Override
    public String realmGet$mTitleMid() {
        return mTitleMid;
    }

    @Override
    public void realmSet$mMid(String aValue) {
        mMid = aValue;
    }

    @Override
    public void realmSet$mNumeo(String aValue) {
        mNumeo = aValue;
    }

    @Override
    public void realmSet$mTitleMid(String aValue) {
        mTitleMid = aValue;
    }

}
