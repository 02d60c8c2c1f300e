/*
 * Realm record for a catalog title. It builds cover image URLs by joining a static base URL, the
 * title's mid and a fixed file name, and finds its KCVersion records through their parentTitle
 * link. The favorite flag is a primitive field that Realm stores along with the rest of the title.
 */
package com.evdarix.lib.mlkc.model;

import com.evdarix.lib.mlkc.context.KCContextSettings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.lib.mlkc.utilities.Utils;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;

public class KCTitle extends RealmObject {

  @NonNull
  public static String cover (@NonNull KCTitle title) {
    return KCContextSettings.staticUrl + "thumbnail/title/" + title.getMid() + "/front/catalog-cover.jpeg";
  }

  @NonNull
  public static String coverLarge (@NonNull KCTitle title) {
    return KCContextSettings.staticUrl + "thumbnail/title/" + title.getMid() + "/front/catalog-cover-large.jpeg";
  }

  @NonNull
  public static String coverThumbnail (@NonNull KCTitle title) {
    return KCContextSettings.staticUrl + "thumbnail/title/" + title.getMid() + "/front/catalog-cover-thumbnail.jpeg";
  }

  @Nullable
  public static KCVersion getMainVersion (@NonNull KCTitle title) {
    return Utils.getRealmInstance().where(KCVersion.class)
        .equalTo("parentTitle.objectId", title.getObjectId())
        .equalTo("isMainVersion", true)
        .findFirst();
  }

  @Nullable
  public static RealmResults<KCVersion> getVersions (@NonNull KCTitle title) {
    return Utils.getRealmInstance().where(KCVersion.class)
        .equalTo("parentTitle.objectId", title.getObjectId())
        .findAll();
  }

  /**
   * Realm needs a public no-argument constructor; the key and mid start empty and the title starts
   * outside the catalog.
   */
  public KCTitle () {
    objectId = "";
    inCatalog = false;
    mid = "";
  }

  @Nullable
  public RealmList<KCCategory> getCategories () {
    return categories;
  }

  @NonNull
  public Boolean getInCatalog () {
    return inCatalog;
  }

  @Nullable
  public String getInfo () {
    return info;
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
  public String getPeriodicity () {
    return periodicity;
  }

  @Nullable
  public Integer getPosition () {
    return position;
  }

  @Nullable
  public String getRawUserInfo () {
    return rawUserInfo;
  }

  public boolean isFavorite () {
    return mIsFavorite;
  }

  public void setCategories (@Nullable RealmList<KCCategory> categories) {
    this.categories = categories;
  }

  public void setInCatalog (@NonNull Boolean inCatalog) {
    this.inCatalog = inCatalog;
  }

  public void setInfo (@Nullable String info) {
    this.info = info;
  }

  public void setIsFavorite (boolean favorite) {
    this.mIsFavorite = favorite;
  }

  public void setMid (@NonNull String mid) {
    this.mid = mid;
  }

  public void setName (@Nullable String name) {
    this.name = name;
  }

  public void setPeriodicity (@Nullable String periodicity) {
    this.periodicity = periodicity;
  }

  public void setPosition (@Nullable Integer position) {
    this.position = position;
  }

  public void setRawUserInfo (@Nullable String rawUserInfo) {
    this.rawUserInfo = rawUserInfo;
  }

  public RealmList<KCCategory> categories;
  public Boolean inCatalog;
  public String info;
  public String mid;
  /**
   * A primitive field, so it defaults to false and is never null.
   */
  public boolean mIsFavorite;
  public String name;
  @PrimaryKey
  public String objectId;
  public String periodicity;
  public Integer position;
  public String rawUserInfo;

}
