/*
 * Upgrades an on-disk Realm schema from an older version to the current one. migrate runs, in
 * order, every step whose threshold is above oldVersion; a database at version 5, for example,
 * gets the steps for 6, 7, 8 and 9. No step is tied to version 3, so databases at version 2 or 3
 * both start at the ticket download field step. Most steps first check whether the class or field
 * exists, so they change nothing when it is already in the wanted state.
 */
package com.evdarix.lib.mlkc.utilities;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.Date;

/**
 * The Realm based {@link RealmMigration} class for Kiosk Core Lib.
 */
public class Migrations implements RealmMigration
{
    public final void addTagSchema(RealmSchema schema)
    {
        if (!schema.contains("Tag"))
        {
            schema.create("Tag")
                    .addField("mMid", String.class, FieldAttribute.REQUIRED, FieldAttribute.PRIMARY_KEY)
                    .addField("mTitleMid", String.class, FieldAttribute.REQUIRED)
                    .addField("mNumeo", String.class, FieldAttribute.REQUIRED);
        }
    }

    public final void addTitleFavoriteField(RealmSchema schema)
    {
        // Assumes the KCTitle class is already in the schema.
        if (!schema.get("KCTitle").getFieldNames().contains("mIsFavorite"))
        {
            schema.get("KCTitle").addField("mIsFavorite", boolean.class);
        }
    }

    public final void addTicketDownloadLimitField(RealmSchema schema)
    {
        final String fieldName = "isDownloadLimitExceeded";

        // A database older than version 4 gains this field here and loses it again in
        // removeTicketDownloadLimitField within the same migration.
        if (!schema.get("KCTicket").getFieldNames().contains(fieldName))
        {
            schema.get("KCTicket").addField(fieldName, boolean.class, FieldAttribute.REQUIRED);
        }
    }

    public final void addFeedSchema(RealmSchema schema)
    {
        // KCFeedArticle must be created before KCFeed, because the articles list field below looks
        // up its class in the schema.
        if (!schema.contains("KCFeedArticle"))
        {
            schema.create("KCFeedArticle")
                    .addField("mid", String.class, FieldAttribute.REQUIRED, FieldAttribute.PRIMARY_KEY)
                    .addField("abs", String.class)
                    .addField("author", String.class)
                    .addField("content", String.class)
                    .addField("contentType", String.class)
                    .addField("disabled", boolean.class)
                    .addField("isFree", boolean.class)
                    .addField("publicationDate", Date.class)
                    .addField("rawContentUrl", String.class)
                    .addField("rawImageUrl", String.class)
                    .addField("rawImageLegend", String.class)
                    .addField("rawUserInfo", String.class)
                    .addField("title", String.class);
        }

        if (!schema.contains("KCFeed"))
        {
            schema.create("KCFeed")
                    .addField("mid", String.class, FieldAttribute.REQUIRED, FieldAttribute.PRIMARY_KEY)
                    .addField("disabled", boolean.class)
                    .addField("isFree", boolean.class)
                    .addField("position", int.class)
                    .addField("rawContentUrl", String.class)
                    .addField("rawUserInfo", String.class)
                    .addField("title", String.class)
                    .addRealmListField("articles", schema.get("KCFeedArticle"));
        }
    }

    public final void addPagePositionFields(RealmSchema schema)
    {
        // Unlike the guarded steps, this adds without checking, so it relies on running only once,
        // for databases below version 6.
        schema.get("KCFeedArticle").addField("page", int.class).addField("position", int.class);
    }

    public final void removePressReviewSchemas(RealmSchema schema)
    {
        if (schema.contains("RealmPressReviewArticle"))
            schema.remove("RealmPressReviewArticle");

        if (schema.contains("RealmPressReviewSection"))
            schema.remove("RealmPressReviewSection");
    }

    public final void addSurtitleField(RealmSchema schema)
    {
        // Also adds without checking; the transform then sets surtitle to null on every existing
        // article.
        schema.get("KCFeedArticle").addField("surtitle", String.class);
        schema.get("KCFeedArticle").transform(new RealmObjectSchema.Function()
        {
            @Override
            public void apply(DynamicRealmObject obj)
            {
                obj.setString("surtitle", null);
            }
        });
    }

    public final void removeTicketDownloadLimitField(RealmSchema schema)
    {
        final String fieldName = "isDownloadLimitExceeded";

        // Removes only when present, so databases created after the field was dropped pass through
        // unchanged.
        if (schema.get("KCTicket").getFieldNames().contains(fieldName))
        {
            schema.get("KCTicket").removeField(fieldName);
        }
    }

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion)
    {
        RealmSchema schema = realm.getSchema();

        // Keep this order, because addPagePositionFields and addSurtitleField need the
        // KCFeedArticle class that addFeedSchema creates.
        if (oldVersion < 1) addTagSchema(schema);
        if (oldVersion < 2) addTitleFavoriteField(schema);
        if (oldVersion < 4) addTicketDownloadLimitField(schema);
        if (oldVersion < 5) addFeedSchema(schema);
        if (oldVersion < 6) addPagePositionFields(schema);
        if (oldVersion < 7) removePressReviewSchemas(schema);
        if (oldVersion < 8) addSurtitleField(schema);
        if (oldVersion < 9) removeTicketDownloadLimitField(schema);
    }
}
