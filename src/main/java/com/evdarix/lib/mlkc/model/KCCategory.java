/*
 * A Realm-stored category node that forms a tree through an optional parent link and a list of sub
 * categories, and that also holds a list of KCTitle entries. Equality and hashing depend on
 * objectId alone, so objectId should be set before instances are put into hash-based collections.
 */
package com.evdarix.lib.mlkc.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.realm.RealmList;
import io.realm.RealmObject;

public class KCCategory extends RealmObject {

    /**
     * KCCategory unique identifier.
     */
    public String objectId;

    public String mid;

    /**
     * This KCCategory's position.
     */
    public Integer position;

    /**
     * The name of this category.
     */
    public String name;

    /**
     * The parent category, if any.
     *
     * @see #subCategories
     */
    public KCCategory parentCategory;

    /**
     * The list of sub categories belonging to this one.
     */
    public RealmList<KCCategory> subCategories;

    public RealmList<KCTitle> titles;

    /**
     * Starts objectId, mid and titles non-null so that equals, hashCode and their NonNull getters
     * work at once, while name, position, parentCategory and subCategories stay null.
     */
    public KCCategory() {
        this.objectId = "";
        this.mid = "";
        this.titles = new RealmList<>();
    }

    /**
     * Categories are equal exactly when their objectIds match, and all other fields are ignored. A
     * null objectId on the other instance throws NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        return ((o instanceof KCCategory) && (((KCCategory) o).getObjectId().equals(this.getObjectId())));
    }

    /**
     * Changing objectId while the object sits in a HashSet or HashMap leaves it unreachable there.
     */
    @Override
    public int hashCode() {
        return this.getObjectId().hashCode();
    }

    @NonNull
    public String getMid() {
        return this.mid;
    }

    @Nullable
    public String getName() {
        return this.name;
    }

    @NonNull
    public String getObjectId() {
        return this.objectId;
    }

    @Nullable
    public KCCategory getParentCategory() {
        return this.parentCategory;
    }

    /**
     * An unset position reads as 0, so it sorts alongside an explicit 0.
     */
    @NonNull
    public Integer getPosition() {
        if (this.position == null) {
            return 0;
        }
        return this.position;
    }

    @Nullable
    public RealmList<KCCategory> getSubCategories() {
        return this.subCategories;
    }

    @NonNull
    public RealmList<KCTitle> getTitles() {
        return this.titles;
    }

    public void setMid(@NonNull String mid) {
        this.mid = mid;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    public void setParentCategory(@Nullable KCCategory parentCategory) {
        this.parentCategory = parentCategory;
    }

    public void setPosition(@NonNull Integer position) {
        this.position = position;
    }

    /**
     * Unlike titles, this list may stay null because the constructor never creates it.
     */
    public void setSubCategories(@Nullable RealmList<KCCategory> subCategories) {
        this.subCategories = subCategories;
    }

    public void setTitles(@NonNull RealmList<KCTitle> titles) {
        this.titles = titles;
    }
}
