/*
 * Connects sixteen persistable model classes to their Realm proxy classes, so that code working
 * through the RealmProxyMediator type can reach model-specific schema, construction, copy, insert
 * and JSON import logic. Almost every method resolves a model class from its argument, compares it
 * against the sixteen classes in a fixed order, calls the matching static method on that class's
 * proxy, and throws the missing-proxy exception when nothing matches. The one piece of shared
 * state is the unmodifiable modelClasses set, built once when the class loads. newInstance also
 * fills the BaseRealm object context before constructing a proxy and clears it afterwards. The
 * class lists in all methods must stay identical, or a model will work for some operations and
 * fail with an exception in others.
 */
package io.realm;

import android.util.JsonReader;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import j$.util.DesugarCollections;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares this mediator as a Realm module. Extending RealmProxyMediator supplies checkClass,
 * checkClassName, getMissingProxyClassException and getNotEmbeddedClassException, which the
 * dispatch methods below use for validation and for their fall-through branches. The class keeps
 * no per-instance fields, so any number of instances behave identically.
 */
@RealmModule
class KCRealmModuleMediator extends RealmProxyMediator {

    /**
     * The registered model classes, shared by every instance and returned as the same object by
     * getModelClasses. To register a new model, add it to this set and also add a branch for it to
     * every dispatch chain below. A model added only here would pass any membership check and then
     * reach the missing-proxy exception in whichever method lacks its branch.
     */
    public static final Set<Class<? extends RealmModel>> modelClasses;
    static {
        Set<Class<? extends RealmModel>> modelClassesSet = new HashSet<>(16);
        // The order of these add calls has no effect, because HashSet iteration order is
        // unspecified. Code that walks modelClasses must not assume it sees the models in this
        // order or in the order of the dispatch chains.
        modelClassesSet.add(com.evdarix.lib.mlkc.model.feed.KCFeedArticle.class);
        modelClassesSet.add(com.evdarix.lib.mlkc.model.feed.KCFeed.class);
        modelClassesSet.add(com.evdarix.lib.mlkc.model.carousel.KCCarouselSlide.class);
        modelClassesSet.add(com.evdarix.lib.mlkc.model.carousel.KCCarousel.class);
        modelClassesSet.add(com.evdarix.lib.mlkc.model.Tag.class);
        modelClassesSet.add(com.evdarix.lib.mlkc.model.KCVersion.class);
        modelClassesSet.add(com.evdarix.lib.mlkc.model.KCTitle.class);
        modelClassesSet.add(com.evdarix.lib.mlkc.model.KCTicket.class);
        modelClassesSet.add(com.evdarix.lib.mlkc.model.KCTerm.class);
        modelClassesSet.add(com.evdarix.lib.mlkc.model.KCRight.class);
        modelClassesSet.add(com.evdarix.lib.mlkc.model.KCProduct.class);
        modelClassesSet.add(com.evdarix.lib.mlkc.model.KCMember.class);
        modelClassesSet.add(com.evdarix.lib.mlkc.model.KCIssueRelease.class);
        modelClassesSet.add(com.evdarix.lib.mlkc.model.KCIssueArticle.class);
        modelClassesSet.add(com.evdarix.lib.mlkc.model.KCIssue.class);
        modelClassesSet.add(com.evdarix.lib.mlkc.model.KCCategory.class);
        // DesugarCollections.unmodifiableSet works like Collections.unmodifiableSet: add, remove
        // or clear on the returned view throws UnsupportedOperationException. Callers of
        // getModelClasses therefore cannot change which models are registered.
        modelClasses = DesugarCollections.unmodifiableSet(modelClassesSet);
    }

    /**
     * The constructor is empty because all state lives in the static set. Each method works only
     * on its arguments, apart from the BaseRealm object context that newInstance sets and clears.
     */
    public KCRealmModuleMediator() {}

    /**
     * Builds a new map on every call, so each caller gets its own mutable map. It is keyed by
     * model class, not by proxy class, and holds one entry per registered model, sixteen in all.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // Each value is taken from the static getExpectedObjectSchemaInfo of the matching proxy. A
        // model left out of this map has no expected schema, even when it appears in modelClasses.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<>(16);
        infoMap.put(com.evdarix.lib.mlkc.model.feed.KCFeedArticle.class, com_evdarix_lib_mlkc_model_feed_KCFeedArticleRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.evdarix.lib.mlkc.model.feed.KCFeed.class, com_evdarix_lib_mlkc_model_feed_KCFeedRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.evdarix.lib.mlkc.model.carousel.KCCarouselSlide.class, com_evdarix_lib_mlkc_model_carousel_KCCarouselSlideRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.evdarix.lib.mlkc.model.carousel.KCCarousel.class, com_evdarix_lib_mlkc_model_carousel_KCCarouselRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.evdarix.lib.mlkc.model.Tag.class, com_evdarix_lib_mlkc_model_TagRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.evdarix.lib.mlkc.model.KCVersion.class, com_evdarix_lib_mlkc_model_KCVersionRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.evdarix.lib.mlkc.model.KCTitle.class, com_evdarix_lib_mlkc_model_KCTitleRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.evdarix.lib.mlkc.model.KCTicket.class, com_evdarix_lib_mlkc_model_KCTicketRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.evdarix.lib.mlkc.model.KCTerm.class, com_evdarix_lib_mlkc_model_KCTermRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.evdarix.lib.mlkc.model.KCRight.class, com_evdarix_lib_mlkc_model_KCRightRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.evdarix.lib.mlkc.model.KCProduct.class, com_evdarix_lib_mlkc_model_KCProductRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.evdarix.lib.mlkc.model.KCMember.class, com_evdarix_lib_mlkc_model_KCMemberRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.evdarix.lib.mlkc.model.KCIssueRelease.class, com_evdarix_lib_mlkc_model_KCIssueReleaseRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.evdarix.lib.mlkc.model.KCIssueArticle.class, com_evdarix_lib_mlkc_model_KCIssueArticleRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.evdarix.lib.mlkc.model.KCIssue.class, com_evdarix_lib_mlkc_model_KCIssueRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.evdarix.lib.mlkc.model.KCCategory.class, com_evdarix_lib_mlkc_model_KCCategoryRealmProxy.getExpectedObjectSchemaInfo());
        return infoMap;
    }

    /**
     * Returns the column-index holder for one model by delegating to its proxy's static
     * createColumnInfo. schemaInfo is passed on unchanged. checkClass runs before any comparison,
     * so an argument it rejects never reaches the equality chain.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        checkClass(clazz);

        // The comparisons use equals, so only the exact model class matches. A proxy subclass such
        // as the one returned by newInstance falls through to the exception. The classes are
        // distinct, so the first match is the only possible match; order only decides how many
        // comparisons run, e.g. KCCategory is reached after all sixteen checks.
        if (clazz.equals(com.evdarix.lib.mlkc.model.feed.KCFeedArticle.class)) {
            return com_evdarix_lib_mlkc_model_feed_KCFeedArticleRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.feed.KCFeed.class)) {
            return com_evdarix_lib_mlkc_model_feed_KCFeedRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.carousel.KCCarouselSlide.class)) {
            return com_evdarix_lib_mlkc_model_carousel_KCCarouselSlideRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.carousel.KCCarousel.class)) {
            return com_evdarix_lib_mlkc_model_carousel_KCCarouselRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.Tag.class)) {
            return com_evdarix_lib_mlkc_model_TagRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCVersion.class)) {
            return com_evdarix_lib_mlkc_model_KCVersionRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCTitle.class)) {
            return com_evdarix_lib_mlkc_model_KCTitleRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCTicket.class)) {
            return com_evdarix_lib_mlkc_model_KCTicketRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCTerm.class)) {
            return com_evdarix_lib_mlkc_model_KCTermRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCRight.class)) {
            return com_evdarix_lib_mlkc_model_KCRightRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCProduct.class)) {
            return com_evdarix_lib_mlkc_model_KCProductRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCMember.class)) {
            return com_evdarix_lib_mlkc_model_KCMemberRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssueRelease.class)) {
            return com_evdarix_lib_mlkc_model_KCIssueReleaseRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssueArticle.class)) {
            return com_evdarix_lib_mlkc_model_KCIssueArticleRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssue.class)) {
            return com_evdarix_lib_mlkc_model_KCIssueRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCCategory.class)) {
            return com_evdarix_lib_mlkc_model_KCCategoryRealmProxy.createColumnInfo(schemaInfo);
        }
        // Reached when clazz passed checkClass but none of the sixteen branches matches. This is
        // how a model present in modelClasses but missing from this chain shows up.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Maps a model class to the plain name used for it in the schema. The strings must be exactly
     * those accepted by getClazzImpl, so that a round trip returns the starting class. For
     * example, KCCarouselSlide.class gives "KCCarouselSlide", and getClazzImpl("KCCarouselSlide")
     * returns KCCarouselSlide.class.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(com.evdarix.lib.mlkc.model.feed.KCFeedArticle.class)) {
            // Only the simple name is returned. The package path, here the feed subpackage, is
            // dropped, so the models in the feed and carousel subpackages use the same kind of
            // name as those in the parent package.
            return "KCFeedArticle";
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.feed.KCFeed.class)) {
            return "KCFeed";
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.carousel.KCCarouselSlide.class)) {
            return "KCCarouselSlide";
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.carousel.KCCarousel.class)) {
            return "KCCarousel";
        }
        // This model's name has no KC prefix. Any change to it must be made in getClazzImpl at the
        // same time, because that method compares with case-sensitive String.equals.
        if (clazz.equals(com.evdarix.lib.mlkc.model.Tag.class)) {
            return "Tag";
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCVersion.class)) {
            return "KCVersion";
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCTitle.class)) {
            return "KCTitle";
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCTicket.class)) {
            return "KCTicket";
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCTerm.class)) {
            return "KCTerm";
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCRight.class)) {
            return "KCRight";
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCProduct.class)) {
            return "KCProduct";
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCMember.class)) {
            return "KCMember";
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssueRelease.class)) {
            return "KCIssueRelease";
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssueArticle.class)) {
            return "KCIssueArticle";
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssue.class)) {
            return "KCIssue";
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCCategory.class)) {
            return "KCCategory";
        }
        // Like createColumnInfo, this throws for a class that passed checkClass but has no branch
        // here.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * The reverse of getSimpleClassNameImpl: it turns a schema name back into the model class.
     * checkClassName runs first. Matching uses String.equals, so it is exact and case-sensitive:
     * "kcfeed" or " KCFeed" matches no branch and reaches the exception.
     */
    @Override
    public Class<? extends RealmModel> getClazzImpl(String className) {
        checkClassName(className);

        if (className.equals("KCFeedArticle")) {
            return com.evdarix.lib.mlkc.model.feed.KCFeedArticle.class;
        }
        // Whole strings are compared, so "KCFeed" does not match the "KCFeedArticle" branch above,
        // and vice versa. Either order of these two checks gives the same result.
        if (className.equals("KCFeed")) {
            return com.evdarix.lib.mlkc.model.feed.KCFeed.class;
        }
        if (className.equals("KCCarouselSlide")) {
            return com.evdarix.lib.mlkc.model.carousel.KCCarouselSlide.class;
        }
        if (className.equals("KCCarousel")) {
            return com.evdarix.lib.mlkc.model.carousel.KCCarousel.class;
        }
        // Must stay identical to the string returned for Tag.class in getSimpleClassNameImpl.
        // Otherwise the round trip from class to name and back breaks only for this model.
        if (className.equals("Tag")) {
            return com.evdarix.lib.mlkc.model.Tag.class;
        }
        if (className.equals("KCVersion")) {
            return com.evdarix.lib.mlkc.model.KCVersion.class;
        }
        if (className.equals("KCTitle")) {
            return com.evdarix.lib.mlkc.model.KCTitle.class;
        }
        if (className.equals("KCTicket")) {
            return com.evdarix.lib.mlkc.model.KCTicket.class;
        }
        if (className.equals("KCTerm")) {
            return com.evdarix.lib.mlkc.model.KCTerm.class;
        }
        if (className.equals("KCRight")) {
            return com.evdarix.lib.mlkc.model.KCRight.class;
        }
        if (className.equals("KCProduct")) {
            return com.evdarix.lib.mlkc.model.KCProduct.class;
        }
        if (className.equals("KCMember")) {
            return com.evdarix.lib.mlkc.model.KCMember.class;
        }
        if (className.equals("KCIssueRelease")) {
            return com.evdarix.lib.mlkc.model.KCIssueRelease.class;
        }
        if (className.equals("KCIssueArticle")) {
            return com.evdarix.lib.mlkc.model.KCIssueArticle.class;
        }
        if (className.equals("KCIssue")) {
            return com.evdarix.lib.mlkc.model.KCIssue.class;
        }
        if (className.equals("KCCategory")) {
            return com.evdarix.lib.mlkc.model.KCCategory.class;
        }
        // This overload takes the name rather than a class, so the exception can report a schema
        // name for which no model exists.
        throw getMissingProxyClassException(className);
    }

    /**
     * Unlike most methods here, this one calls no checkClass and has no exception branch. A class
     * outside the list simply yields false. It uses isAssignableFrom rather than equals, so the
     * model class and any subclass of it both count. For example, a proxy class extending Tag
     * returns true because Tag.class.isAssignableFrom(proxyClass) holds.
     */
    @Override
    public boolean hasPrimaryKeyImpl(Class<? extends RealmModel> clazz) {
        // The || chain short-circuits at the first true term. Every one of the sixteen registered
        // models returns true, so this method never distinguishes among them. It returns false
        // only for classes outside the list.
        return com.evdarix.lib.mlkc.model.feed.KCFeedArticle.class.isAssignableFrom(clazz)
                || com.evdarix.lib.mlkc.model.feed.KCFeed.class.isAssignableFrom(clazz)
                || com.evdarix.lib.mlkc.model.carousel.KCCarouselSlide.class.isAssignableFrom(clazz)
                || com.evdarix.lib.mlkc.model.carousel.KCCarousel.class.isAssignableFrom(clazz)
                || com.evdarix.lib.mlkc.model.Tag.class.isAssignableFrom(clazz)
                || com.evdarix.lib.mlkc.model.KCVersion.class.isAssignableFrom(clazz)
                || com.evdarix.lib.mlkc.model.KCTitle.class.isAssignableFrom(clazz)
                || com.evdarix.lib.mlkc.model.KCTicket.class.isAssignableFrom(clazz)
                || com.evdarix.lib.mlkc.model.KCTerm.class.isAssignableFrom(clazz)
                || com.evdarix.lib.mlkc.model.KCRight.class.isAssignableFrom(clazz)
                || com.evdarix.lib.mlkc.model.KCProduct.class.isAssignableFrom(clazz)
                || com.evdarix.lib.mlkc.model.KCMember.class.isAssignableFrom(clazz)
                || com.evdarix.lib.mlkc.model.KCIssueRelease.class.isAssignableFrom(clazz)
                || com.evdarix.lib.mlkc.model.KCIssueArticle.class.isAssignableFrom(clazz)
                || com.evdarix.lib.mlkc.model.KCIssue.class.isAssignableFrom(clazz)
                || com.evdarix.lib.mlkc.model.KCCategory.class.isAssignableFrom(clazz);
    }

    /**
     * Creates the proxy object for a model class. The proxy constructors below take no arguments,
     * so the realm, row, column info, default-value flag and excluded fields cannot be passed to
     * them directly. Instead they are placed in the BaseRealm object context before construction.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The context object is fetched once and kept in a local variable, so the finally block
        // clears the same object that was set, even if an exception is thrown.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // The context is set before checkClass and inside the try. A class rejected by
            // checkClass, or one with no branch, still passes through the finally block, so no row
            // or realm reference stays behind in the context after this method returns or throws.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            checkClass(clazz);

            if (clazz.equals(com.evdarix.lib.mlkc.model.feed.KCFeedArticle.class)) {
                // clazz.cast converts the proxy to the caller's generic type E. The cast succeeds
                // only because each proxy class is a subclass of the model class it is chosen for;
                // pairing a model with the wrong proxy in any branch would throw
                // ClassCastException here.
                return clazz.cast(new com_evdarix_lib_mlkc_model_feed_KCFeedArticleRealmProxy());
            }
            if (clazz.equals(com.evdarix.lib.mlkc.model.feed.KCFeed.class)) {
                return clazz.cast(new com_evdarix_lib_mlkc_model_feed_KCFeedRealmProxy());
            }
            if (clazz.equals(com.evdarix.lib.mlkc.model.carousel.KCCarouselSlide.class)) {
                return clazz.cast(new com_evdarix_lib_mlkc_model_carousel_KCCarouselSlideRealmProxy());
            }
            if (clazz.equals(com.evdarix.lib.mlkc.model.carousel.KCCarousel.class)) {
                return clazz.cast(new com_evdarix_lib_mlkc_model_carousel_KCCarouselRealmProxy());
            }
            if (clazz.equals(com.evdarix.lib.mlkc.model.Tag.class)) {
                return clazz.cast(new com_evdarix_lib_mlkc_model_TagRealmProxy());
            }
            if (clazz.equals(com.evdarix.lib.mlkc.model.KCVersion.class)) {
                return clazz.cast(new com_evdarix_lib_mlkc_model_KCVersionRealmProxy());
            }
            if (clazz.equals(com.evdarix.lib.mlkc.model.KCTitle.class)) {
                return clazz.cast(new com_evdarix_lib_mlkc_model_KCTitleRealmProxy());
            }
            if (clazz.equals(com.evdarix.lib.mlkc.model.KCTicket.class)) {
                return clazz.cast(new com_evdarix_lib_mlkc_model_KCTicketRealmProxy());
            }
            if (clazz.equals(com.evdarix.lib.mlkc.model.KCTerm.class)) {
                return clazz.cast(new com_evdarix_lib_mlkc_model_KCTermRealmProxy());
            }
            if (clazz.equals(com.evdarix.lib.mlkc.model.KCRight.class)) {
                return clazz.cast(new com_evdarix_lib_mlkc_model_KCRightRealmProxy());
            }
            if (clazz.equals(com.evdarix.lib.mlkc.model.KCProduct.class)) {
                return clazz.cast(new com_evdarix_lib_mlkc_model_KCProductRealmProxy());
            }
            if (clazz.equals(com.evdarix.lib.mlkc.model.KCMember.class)) {
                return clazz.cast(new com_evdarix_lib_mlkc_model_KCMemberRealmProxy());
            }
            if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssueRelease.class)) {
                return clazz.cast(new com_evdarix_lib_mlkc_model_KCIssueReleaseRealmProxy());
            }
            if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssueArticle.class)) {
                return clazz.cast(new com_evdarix_lib_mlkc_model_KCIssueArticleRealmProxy());
            }
            if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssue.class)) {
                return clazz.cast(new com_evdarix_lib_mlkc_model_KCIssueRealmProxy());
            }
            if (clazz.equals(com.evdarix.lib.mlkc.model.KCCategory.class)) {
                return clazz.cast(new com_evdarix_lib_mlkc_model_KCCategoryRealmProxy());
            }
            // Thrown inside the try, so the finally clear still runs before the exception
            // propagates.
            throw getMissingProxyClassException(clazz);
        } finally {
            // Clearing on every exit keeps one construction's row and column info from reaching
            // the next newInstance call that uses this context.
            objectContext.clear();
        }
    }

    /**
     * Returns the shared unmodifiable set itself, not a copy. Every call returns the same object.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return modelClasses;
    }

    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Resolves the model class from the object's runtime type. A RealmObjectProxy is a proxy
        // subclass, so its superclass is the model; a plain object is taken as its own class. For
        // example, both a managed proxy of KCFeed and a new KCFeed() resolve to KCFeed.class. Any
        // other subclass of a model that is not a proxy resolves to that subclass, matches no
        // branch, and reaches the exception at the end.
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // Unlike createColumnInfo, no checkClass runs first. The equality chain alone decides, and
        // an unknown class reaches getMissingProxyClassException.
        if (clazz.equals(com.evdarix.lib.mlkc.model.feed.KCFeedArticle.class)) {
            // The column info comes from the target realm's schema and is cast to the proxy's own
            // ColumnInfo subtype before being passed on. The update flag, the object-to-proxy
            // cache and the import flags are all forwarded unchanged. Whether an existing row is
            // updated or a new one is created is decided inside the proxy's copyOrUpdate.
            return clazz.cast(com_evdarix_lib_mlkc_model_feed_KCFeedArticleRealmProxy.copyOrUpdate(realm, (com_evdarix_lib_mlkc_model_feed_KCFeedArticleRealmProxy.KCFeedArticleColumnInfo) realm.getSchema().getColumnInfo(com.evdarix.lib.mlkc.model.feed.KCFeedArticle.class), (com.evdarix.lib.mlkc.model.feed.KCFeedArticle) obj, update, cache, flags));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.feed.KCFeed.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_feed_KCFeedRealmProxy.copyOrUpdate(realm, (com_evdarix_lib_mlkc_model_feed_KCFeedRealmProxy.KCFeedColumnInfo) realm.getSchema().getColumnInfo(com.evdarix.lib.mlkc.model.feed.KCFeed.class), (com.evdarix.lib.mlkc.model.feed.KCFeed) obj, update, cache, flags));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.carousel.KCCarouselSlide.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_carousel_KCCarouselSlideRealmProxy.copyOrUpdate(realm, (com_evdarix_lib_mlkc_model_carousel_KCCarouselSlideRealmProxy.KCCarouselSlideColumnInfo) realm.getSchema().getColumnInfo(com.evdarix.lib.mlkc.model.carousel.KCCarouselSlide.class), (com.evdarix.lib.mlkc.model.carousel.KCCarouselSlide) obj, update, cache, flags));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.carousel.KCCarousel.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_carousel_KCCarouselRealmProxy.copyOrUpdate(realm, (com_evdarix_lib_mlkc_model_carousel_KCCarouselRealmProxy.KCCarouselColumnInfo) realm.getSchema().getColumnInfo(com.evdarix.lib.mlkc.model.carousel.KCCarousel.class), (com.evdarix.lib.mlkc.model.carousel.KCCarousel) obj, update, cache, flags));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.Tag.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_TagRealmProxy.copyOrUpdate(realm, (com_evdarix_lib_mlkc_model_TagRealmProxy.TagColumnInfo) realm.getSchema().getColumnInfo(com.evdarix.lib.mlkc.model.Tag.class), (com.evdarix.lib.mlkc.model.Tag) obj, update, cache, flags));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCVersion.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCVersionRealmProxy.copyOrUpdate(realm, (com_evdarix_lib_mlkc_model_KCVersionRealmProxy.KCVersionColumnInfo) realm.getSchema().getColumnInfo(com.evdarix.lib.mlkc.model.KCVersion.class), (com.evdarix.lib.mlkc.model.KCVersion) obj, update, cache, flags));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCTitle.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCTitleRealmProxy.copyOrUpdate(realm, (com_evdarix_lib_mlkc_model_KCTitleRealmProxy.KCTitleColumnInfo) realm.getSchema().getColumnInfo(com.evdarix.lib.mlkc.model.KCTitle.class), (com.evdarix.lib.mlkc.model.KCTitle) obj, update, cache, flags));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCTicket.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCTicketRealmProxy.copyOrUpdate(realm, (com_evdarix_lib_mlkc_model_KCTicketRealmProxy.KCTicketColumnInfo) realm.getSchema().getColumnInfo(com.evdarix.lib.mlkc.model.KCTicket.class), (com.evdarix.lib.mlkc.model.KCTicket) obj, update, cache, flags));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCTerm.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCTermRealmProxy.copyOrUpdate(realm, (com_evdarix_lib_mlkc_model_KCTermRealmProxy.KCTermColumnInfo) realm.getSchema().getColumnInfo(com.evdarix.lib.mlkc.model.KCTerm.class), (com.evdarix.lib.mlkc.model.KCTerm) obj, update, cache, flags));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCRight.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCRightRealmProxy.copyOrUpdate(realm, (com_evdarix_lib_mlkc_model_KCRightRealmProxy.KCRightColumnInfo) realm.getSchema().getColumnInfo(com.evdarix.lib.mlkc.model.KCRight.class), (com.evdarix.lib.mlkc.model.KCRight) obj, update, cache, flags));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCProduct.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCProductRealmProxy.copyOrUpdate(realm, (com_evdarix_lib_mlkc_model_KCProductRealmProxy.KCProductColumnInfo) realm.getSchema().getColumnInfo(com.evdarix.lib.mlkc.model.KCProduct.class), (com.evdarix.lib.mlkc.model.KCProduct) obj, update, cache, flags));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCMember.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCMemberRealmProxy.copyOrUpdate(realm, (com_evdarix_lib_mlkc_model_KCMemberRealmProxy.KCMemberColumnInfo) realm.getSchema().getColumnInfo(com.evdarix.lib.mlkc.model.KCMember.class), (com.evdarix.lib.mlkc.model.KCMember) obj, update, cache, flags));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssueRelease.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCIssueReleaseRealmProxy.copyOrUpdate(realm, (com_evdarix_lib_mlkc_model_KCIssueReleaseRealmProxy.KCIssueReleaseColumnInfo) realm.getSchema().getColumnInfo(com.evdarix.lib.mlkc.model.KCIssueRelease.class), (com.evdarix.lib.mlkc.model.KCIssueRelease) obj, update, cache, flags));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssueArticle.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCIssueArticleRealmProxy.copyOrUpdate(realm, (com_evdarix_lib_mlkc_model_KCIssueArticleRealmProxy.KCIssueArticleColumnInfo) realm.getSchema().getColumnInfo(com.evdarix.lib.mlkc.model.KCIssueArticle.class), (com.evdarix.lib.mlkc.model.KCIssueArticle) obj, update, cache, flags));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssue.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCIssueRealmProxy.copyOrUpdate(realm, (com_evdarix_lib_mlkc_model_KCIssueRealmProxy.KCIssueColumnInfo) realm.getSchema().getColumnInfo(com.evdarix.lib.mlkc.model.KCIssue.class), (com.evdarix.lib.mlkc.model.KCIssue) obj, update, cache, flags));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCCategory.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCCategoryRealmProxy.copyOrUpdate(realm, (com_evdarix_lib_mlkc_model_KCCategoryRealmProxy.KCCategoryColumnInfo) realm.getSchema().getColumnInfo(com.evdarix.lib.mlkc.model.KCCategory.class), (com.evdarix.lib.mlkc.model.KCCategory) obj, update, cache, flags));
        }
        // Reached only when the resolved class is none of the sixteen models, e.g. a subclass that
        // is neither a model nor a proxy.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Inserts one object and returns the long produced by the proxy's insert. The caller's cache,
     * which maps each object to a long, is passed through unchanged, so repeated calls with one
     * cache share its entries.
     */
    @Override
    public long insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // Same class resolution as copyOrUpdate: a proxy resolves to its superclass, the model,
        // and any other object to its own class.
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        // This method uses an else-if chain where the methods above use separate if blocks. Each
        // branch returns, so the two forms behave the same; exactly one branch runs or the final
        // else throws.
        if (clazz.equals(com.evdarix.lib.mlkc.model.feed.KCFeedArticle.class)) {
            return com_evdarix_lib_mlkc_model_feed_KCFeedArticleRealmProxy.insert(realm, (com.evdarix.lib.mlkc.model.feed.KCFeedArticle) object, cache);
        } else if (clazz.equals(com.evdarix.lib.mlkc.model.feed.KCFeed.class)) {
            return com_evdarix_lib_mlkc_model_feed_KCFeedRealmProxy.insert(realm, (com.evdarix.lib.mlkc.model.feed.KCFeed) object, cache);
        } else if (clazz.equals(com.evdarix.lib.mlkc.model.carousel.KCCarouselSlide.class)) {
            return com_evdarix_lib_mlkc_model_carousel_KCCarouselSlideRealmProxy.insert(realm, (com.evdarix.lib.mlkc.model.carousel.KCCarouselSlide) object, cache);
        } else if (clazz.equals(com.evdarix.lib.mlkc.model.carousel.KCCarousel.class)) {
            return com_evdarix_lib_mlkc_model_carousel_KCCarouselRealmProxy.insert(realm, (com.evdarix.lib.mlkc.model.carousel.KCCarousel) object, cache);
        } else if (clazz.equals(com.evdarix.lib.mlkc.model.Tag.class)) {
            return com_evdarix_lib_mlkc_model_TagRealmProxy.insert(realm, (com.evdarix.lib.mlkc.model.Tag) object, cache);
        } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCVersion.class)) {
            return com_evdarix_lib_mlkc_model_KCVersionRealmProxy.insert(realm, (com.evdarix.lib.mlkc.model.KCVersion) object, cache);
        } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCTitle.class)) {
            return com_evdarix_lib_mlkc_model_KCTitleRealmProxy.insert(realm, (com.evdarix.lib.mlkc.model.KCTitle) object, cache);
        } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCTicket.class)) {
            return com_evdarix_lib_mlkc_model_KCTicketRealmProxy.insert(realm, (com.evdarix.lib.mlkc.model.KCTicket) object, cache);
        } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCTerm.class)) {
            return com_evdarix_lib_mlkc_model_KCTermRealmProxy.insert(realm, (com.evdarix.lib.mlkc.model.KCTerm) object, cache);
        } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCRight.class)) {
            return com_evdarix_lib_mlkc_model_KCRightRealmProxy.insert(realm, (com.evdarix.lib.mlkc.model.KCRight) object, cache);
        } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCProduct.class)) {
            return com_evdarix_lib_mlkc_model_KCProductRealmProxy.insert(realm, (com.evdarix.lib.mlkc.model.KCProduct) object, cache);
        } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCMember.class)) {
            return com_evdarix_lib_mlkc_model_KCMemberRealmProxy.insert(realm, (com.evdarix.lib.mlkc.model.KCMember) object, cache);
        } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssueRelease.class)) {
            return com_evdarix_lib_mlkc_model_KCIssueReleaseRealmProxy.insert(realm, (com.evdarix.lib.mlkc.model.KCIssueRelease) object, cache);
        } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssueArticle.class)) {
            return com_evdarix_lib_mlkc_model_KCIssueArticleRealmProxy.insert(realm, (com.evdarix.lib.mlkc.model.KCIssueArticle) object, cache);
        } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssue.class)) {
            return com_evdarix_lib_mlkc_model_KCIssueRealmProxy.insert(realm, (com.evdarix.lib.mlkc.model.KCIssue) object, cache);
        } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCCategory.class)) {
            return com_evdarix_lib_mlkc_model_KCCategoryRealmProxy.insert(realm, (com.evdarix.lib.mlkc.model.KCCategory) object, cache);
        } else {
            // The final else is the only path for an unregistered class. No checkClass runs before
            // it.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection using the type of its first element. The first element goes
     * through the single-object insert, and every remaining element goes through the proxy's
     * iterator-based insert. All of them share one cache.
     */
    @Override
    public <E extends RealmModel> void insert(Realm realm, Collection<E> objects) {
        // The same iterator is used for both steps, so the first element is consumed before the
        // batch call. The batch call therefore starts at the second element and does not insert
        // the first one twice.
        Iterator<E> iterator = objects.iterator();
        RealmModel object = null;
        // The cache is sized to the collection and created fresh for each call. It is shared by
        // the first insert and the batch insert, but no entries carry over from an earlier call.
        Map<RealmModel, Long> cache = new HashMap<>(objects.size());
        // An empty collection skips the whole block. Nothing is inserted, no class is resolved and
        // no exception is thrown.
        if (iterator.hasNext()) {
            //  We access the first object to retrieve the correct class type.
            object = iterator.next();
            // The class is taken only from the first element. Every later element is handed to the
            // proxy chosen here, so a collection that mixes model types is not split by type.
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // Example with a list [a, b, c] of Tag objects: a is inserted here through the Tag
            // proxy's single-object insert, and the iterator now points at b.
            if (clazz.equals(com.evdarix.lib.mlkc.model.feed.KCFeedArticle.class)) {
                com_evdarix_lib_mlkc_model_feed_KCFeedArticleRealmProxy.insert(realm, (com.evdarix.lib.mlkc.model.feed.KCFeedArticle) object, cache);
            } else if (clazz.equals(com.evdarix.lib.mlkc.model.feed.KCFeed.class)) {
                com_evdarix_lib_mlkc_model_feed_KCFeedRealmProxy.insert(realm, (com.evdarix.lib.mlkc.model.feed.KCFeed) object, cache);
            } else if (clazz.equals(com.evdarix.lib.mlkc.model.carousel.KCCarouselSlide.class)) {
                com_evdarix_lib_mlkc_model_carousel_KCCarouselSlideRealmProxy.insert(realm, (com.evdarix.lib.mlkc.model.carousel.KCCarouselSlide) object, cache);
            } else if (clazz.equals(com.evdarix.lib.mlkc.model.carousel.KCCarousel.class)) {
                com_evdarix_lib_mlkc_model_carousel_KCCarouselRealmProxy.insert(realm, (com.evdarix.lib.mlkc.model.carousel.KCCarousel) object, cache);
            } else if (clazz.equals(com.evdarix.lib.mlkc.model.Tag.class)) {
                com_evdarix_lib_mlkc_model_TagRealmProxy.insert(realm, (com.evdarix.lib.mlkc.model.Tag) object, cache);
            } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCVersion.class)) {
                com_evdarix_lib_mlkc_model_KCVersionRealmProxy.insert(realm, (com.evdarix.lib.mlkc.model.KCVersion) object, cache);
            } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCTitle.class)) {
                com_evdarix_lib_mlkc_model_KCTitleRealmProxy.insert(realm, (com.evdarix.lib.mlkc.model.KCTitle) object, cache);
            } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCTicket.class)) {
                com_evdarix_lib_mlkc_model_KCTicketRealmProxy.insert(realm, (com.evdarix.lib.mlkc.model.KCTicket) object, cache);
            } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCTerm.class)) {
                com_evdarix_lib_mlkc_model_KCTermRealmProxy.insert(realm, (com.evdarix.lib.mlkc.model.KCTerm) object, cache);
            } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCRight.class)) {
                com_evdarix_lib_mlkc_model_KCRightRealmProxy.insert(realm, (com.evdarix.lib.mlkc.model.KCRight) object, cache);
            } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCProduct.class)) {
                com_evdarix_lib_mlkc_model_KCProductRealmProxy.insert(realm, (com.evdarix.lib.mlkc.model.KCProduct) object, cache);
            } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCMember.class)) {
                com_evdarix_lib_mlkc_model_KCMemberRealmProxy.insert(realm, (com.evdarix.lib.mlkc.model.KCMember) object, cache);
            } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssueRelease.class)) {
                com_evdarix_lib_mlkc_model_KCIssueReleaseRealmProxy.insert(realm, (com.evdarix.lib.mlkc.model.KCIssueRelease) object, cache);
            } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssueArticle.class)) {
                com_evdarix_lib_mlkc_model_KCIssueArticleRealmProxy.insert(realm, (com.evdarix.lib.mlkc.model.KCIssueArticle) object, cache);
            } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssue.class)) {
                com_evdarix_lib_mlkc_model_KCIssueRealmProxy.insert(realm, (com.evdarix.lib.mlkc.model.KCIssue) object, cache);
            } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCCategory.class)) {
                com_evdarix_lib_mlkc_model_KCCategoryRealmProxy.insert(realm, (com.evdarix.lib.mlkc.model.KCCategory) object, cache);
            } else {
                // An unregistered first element throws here, before any batch call, so in that
                // case no element of the collection has been inserted through this method.
                throw getMissingProxyClassException(clazz);
            }
            // A collection with exactly one element ends after the single-object insert.
            // Continuing the example, b and c remain, so hasNext is true and the batch branch
            // runs.
            if (iterator.hasNext()) {
                // The same class is compared again to choose the proxy's iterator-based insert.
                // The proxy consumes the remaining elements from the shared iterator, b and c in
                // the example, and uses the same cache as the first insert.
                if (clazz.equals(com.evdarix.lib.mlkc.model.feed.KCFeedArticle.class)) {
                    com_evdarix_lib_mlkc_model_feed_KCFeedArticleRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.evdarix.lib.mlkc.model.feed.KCFeed.class)) {
                    com_evdarix_lib_mlkc_model_feed_KCFeedRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.evdarix.lib.mlkc.model.carousel.KCCarouselSlide.class)) {
                    com_evdarix_lib_mlkc_model_carousel_KCCarouselSlideRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.evdarix.lib.mlkc.model.carousel.KCCarousel.class)) {
                    com_evdarix_lib_mlkc_model_carousel_KCCarouselRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.evdarix.lib.mlkc.model.Tag.class)) {
                    com_evdarix_lib_mlkc_model_TagRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCVersion.class)) {
                    com_evdarix_lib_mlkc_model_KCVersionRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCTitle.class)) {
                    com_evdarix_lib_mlkc_model_KCTitleRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCTicket.class)) {
                    com_evdarix_lib_mlkc_model_KCTicketRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCTerm.class)) {
                    com_evdarix_lib_mlkc_model_KCTermRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCRight.class)) {
                    com_evdarix_lib_mlkc_model_KCRightRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCProduct.class)) {
                    com_evdarix_lib_mlkc_model_KCProductRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCMember.class)) {
                    com_evdarix_lib_mlkc_model_KCMemberRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssueRelease.class)) {
                    com_evdarix_lib_mlkc_model_KCIssueReleaseRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssueArticle.class)) {
                    com_evdarix_lib_mlkc_model_KCIssueArticleRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssue.class)) {
                    com_evdarix_lib_mlkc_model_KCIssueRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCCategory.class)) {
                    com_evdarix_lib_mlkc_model_KCCategoryRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * The insert-or-update counterpart of the single-object insert. It resolves the class the same
     * way and forwards the object and cache to the proxy's insertOrUpdate, returning the long that
     * method produces. Whether an existing row is updated is decided inside the proxy.
     */
    @Override
    public long insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // As in insert, a proxy resolves to its model superclass and any other object to its own
        // class, so managed and unmanaged instances of one model reach the same branch.
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        if (clazz.equals(com.evdarix.lib.mlkc.model.feed.KCFeedArticle.class)) {
            return com_evdarix_lib_mlkc_model_feed_KCFeedArticleRealmProxy.insertOrUpdate(realm, (com.evdarix.lib.mlkc.model.feed.KCFeedArticle) obj, cache);
        } else if (clazz.equals(com.evdarix.lib.mlkc.model.feed.KCFeed.class)) {
            return com_evdarix_lib_mlkc_model_feed_KCFeedRealmProxy.insertOrUpdate(realm, (com.evdarix.lib.mlkc.model.feed.KCFeed) obj, cache);
        } else if (clazz.equals(com.evdarix.lib.mlkc.model.carousel.KCCarouselSlide.class)) {
            return com_evdarix_lib_mlkc_model_carousel_KCCarouselSlideRealmProxy.insertOrUpdate(realm, (com.evdarix.lib.mlkc.model.carousel.KCCarouselSlide) obj, cache);
        } else if (clazz.equals(com.evdarix.lib.mlkc.model.carousel.KCCarousel.class)) {
            return com_evdarix_lib_mlkc_model_carousel_KCCarouselRealmProxy.insertOrUpdate(realm, (com.evdarix.lib.mlkc.model.carousel.KCCarousel) obj, cache);
        } else if (clazz.equals(com.evdarix.lib.mlkc.model.Tag.class)) {
            return com_evdarix_lib_mlkc_model_TagRealmProxy.insertOrUpdate(realm, (com.evdarix.lib.mlkc.model.Tag) obj, cache);
        } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCVersion.class)) {
            return com_evdarix_lib_mlkc_model_KCVersionRealmProxy.insertOrUpdate(realm, (com.evdarix.lib.mlkc.model.KCVersion) obj, cache);
        } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCTitle.class)) {
            return com_evdarix_lib_mlkc_model_KCTitleRealmProxy.insertOrUpdate(realm, (com.evdarix.lib.mlkc.model.KCTitle) obj, cache);
        } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCTicket.class)) {
            return com_evdarix_lib_mlkc_model_KCTicketRealmProxy.insertOrUpdate(realm, (com.evdarix.lib.mlkc.model.KCTicket) obj, cache);
        } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCTerm.class)) {
            return com_evdarix_lib_mlkc_model_KCTermRealmProxy.insertOrUpdate(realm, (com.evdarix.lib.mlkc.model.KCTerm) obj, cache);
        } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCRight.class)) {
            return com_evdarix_lib_mlkc_model_KCRightRealmProxy.insertOrUpdate(realm, (com.evdarix.lib.mlkc.model.KCRight) obj, cache);
        } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCProduct.class)) {
            return com_evdarix_lib_mlkc_model_KCProductRealmProxy.insertOrUpdate(realm, (com.evdarix.lib.mlkc.model.KCProduct) obj, cache);
        } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCMember.class)) {
            return com_evdarix_lib_mlkc_model_KCMemberRealmProxy.insertOrUpdate(realm, (com.evdarix.lib.mlkc.model.KCMember) obj, cache);
        } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssueRelease.class)) {
            return com_evdarix_lib_mlkc_model_KCIssueReleaseRealmProxy.insertOrUpdate(realm, (com.evdarix.lib.mlkc.model.KCIssueRelease) obj, cache);
        } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssueArticle.class)) {
            return com_evdarix_lib_mlkc_model_KCIssueArticleRealmProxy.insertOrUpdate(realm, (com.evdarix.lib.mlkc.model.KCIssueArticle) obj, cache);
        } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssue.class)) {
            return com_evdarix_lib_mlkc_model_KCIssueRealmProxy.insertOrUpdate(realm, (com.evdarix.lib.mlkc.model.KCIssue) obj, cache);
        } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCCategory.class)) {
            return com_evdarix_lib_mlkc_model_KCCategoryRealmProxy.insertOrUpdate(realm, (com.evdarix.lib.mlkc.model.KCCategory) obj, cache);
        } else {
            // An unregistered class throws here. No checkClass runs before the chain.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Follows the same two-step pattern as the collection insert: the first element's class
     * selects the proxy, the first element is handled alone, and the rest go to the proxy's
     * iterator-based insertOrUpdate with a shared cache.
     */
    @Override
    public <E extends RealmModel> void insertOrUpdate(Realm realm, Collection<E> objects) {
        // One iterator serves both steps, so the batch call starts after the element already
        // consumed here.
        Iterator<E> iterator = objects.iterator();
        RealmModel object = null;
        // A new cache for each call, sized to the collection and shared between the single call
        // and the batch call.
        Map<RealmModel, Long> cache = new HashMap<>(objects.size());
        // An empty collection does nothing and throws nothing.
        if (iterator.hasNext()) {
            //  We access the first object to retrieve the correct class type.
            object = iterator.next();
            // Only the first element's type is resolved. The remaining elements go to the same
            // proxy whatever their own types are.
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            if (clazz.equals(com.evdarix.lib.mlkc.model.feed.KCFeedArticle.class)) {
                com_evdarix_lib_mlkc_model_feed_KCFeedArticleRealmProxy.insertOrUpdate(realm, (com.evdarix.lib.mlkc.model.feed.KCFeedArticle) object, cache);
            } else if (clazz.equals(com.evdarix.lib.mlkc.model.feed.KCFeed.class)) {
                com_evdarix_lib_mlkc_model_feed_KCFeedRealmProxy.insertOrUpdate(realm, (com.evdarix.lib.mlkc.model.feed.KCFeed) object, cache);
            } else if (clazz.equals(com.evdarix.lib.mlkc.model.carousel.KCCarouselSlide.class)) {
                com_evdarix_lib_mlkc_model_carousel_KCCarouselSlideRealmProxy.insertOrUpdate(realm, (com.evdarix.lib.mlkc.model.carousel.KCCarouselSlide) object, cache);
            } else if (clazz.equals(com.evdarix.lib.mlkc.model.carousel.KCCarousel.class)) {
                com_evdarix_lib_mlkc_model_carousel_KCCarouselRealmProxy.insertOrUpdate(realm, (com.evdarix.lib.mlkc.model.carousel.KCCarousel) object, cache);
            } else if (clazz.equals(com.evdarix.lib.mlkc.model.Tag.class)) {
                com_evdarix_lib_mlkc_model_TagRealmProxy.insertOrUpdate(realm, (com.evdarix.lib.mlkc.model.Tag) object, cache);
            } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCVersion.class)) {
                com_evdarix_lib_mlkc_model_KCVersionRealmProxy.insertOrUpdate(realm, (com.evdarix.lib.mlkc.model.KCVersion) object, cache);
            } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCTitle.class)) {
                com_evdarix_lib_mlkc_model_KCTitleRealmProxy.insertOrUpdate(realm, (com.evdarix.lib.mlkc.model.KCTitle) object, cache);
            } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCTicket.class)) {
                com_evdarix_lib_mlkc_model_KCTicketRealmProxy.insertOrUpdate(realm, (com.evdarix.lib.mlkc.model.KCTicket) object, cache);
            } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCTerm.class)) {
                com_evdarix_lib_mlkc_model_KCTermRealmProxy.insertOrUpdate(realm, (com.evdarix.lib.mlkc.model.KCTerm) object, cache);
            } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCRight.class)) {
                com_evdarix_lib_mlkc_model_KCRightRealmProxy.insertOrUpdate(realm, (com.evdarix.lib.mlkc.model.KCRight) object, cache);
            } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCProduct.class)) {
                com_evdarix_lib_mlkc_model_KCProductRealmProxy.insertOrUpdate(realm, (com.evdarix.lib.mlkc.model.KCProduct) object, cache);
            } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCMember.class)) {
                com_evdarix_lib_mlkc_model_KCMemberRealmProxy.insertOrUpdate(realm, (com.evdarix.lib.mlkc.model.KCMember) object, cache);
            } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssueRelease.class)) {
                com_evdarix_lib_mlkc_model_KCIssueReleaseRealmProxy.insertOrUpdate(realm, (com.evdarix.lib.mlkc.model.KCIssueRelease) object, cache);
            } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssueArticle.class)) {
                com_evdarix_lib_mlkc_model_KCIssueArticleRealmProxy.insertOrUpdate(realm, (com.evdarix.lib.mlkc.model.KCIssueArticle) object, cache);
            } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssue.class)) {
                com_evdarix_lib_mlkc_model_KCIssueRealmProxy.insertOrUpdate(realm, (com.evdarix.lib.mlkc.model.KCIssue) object, cache);
            } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCCategory.class)) {
                com_evdarix_lib_mlkc_model_KCCategoryRealmProxy.insertOrUpdate(realm, (com.evdarix.lib.mlkc.model.KCCategory) object, cache);
            } else {
                // Thrown before any element is passed on, when the first element's class has no
                // branch.
                throw getMissingProxyClassException(clazz);
            }
            // For a one-element collection, processing stops after the single insertOrUpdate
            // above.
            if (iterator.hasNext()) {
                // Chooses the proxy again from the same resolved class and passes it the partly
                // consumed iterator.
                if (clazz.equals(com.evdarix.lib.mlkc.model.feed.KCFeedArticle.class)) {
                    com_evdarix_lib_mlkc_model_feed_KCFeedArticleRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.evdarix.lib.mlkc.model.feed.KCFeed.class)) {
                    com_evdarix_lib_mlkc_model_feed_KCFeedRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.evdarix.lib.mlkc.model.carousel.KCCarouselSlide.class)) {
                    com_evdarix_lib_mlkc_model_carousel_KCCarouselSlideRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.evdarix.lib.mlkc.model.carousel.KCCarousel.class)) {
                    com_evdarix_lib_mlkc_model_carousel_KCCarouselRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.evdarix.lib.mlkc.model.Tag.class)) {
                    com_evdarix_lib_mlkc_model_TagRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCVersion.class)) {
                    com_evdarix_lib_mlkc_model_KCVersionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCTitle.class)) {
                    com_evdarix_lib_mlkc_model_KCTitleRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCTicket.class)) {
                    com_evdarix_lib_mlkc_model_KCTicketRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCTerm.class)) {
                    com_evdarix_lib_mlkc_model_KCTermRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCRight.class)) {
                    com_evdarix_lib_mlkc_model_KCRightRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCProduct.class)) {
                    com_evdarix_lib_mlkc_model_KCProductRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCMember.class)) {
                    com_evdarix_lib_mlkc_model_KCMemberRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssueRelease.class)) {
                    com_evdarix_lib_mlkc_model_KCIssueReleaseRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssueArticle.class)) {
                    com_evdarix_lib_mlkc_model_KCIssueArticleRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssue.class)) {
                    com_evdarix_lib_mlkc_model_KCIssueRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.evdarix.lib.mlkc.model.KCCategory.class)) {
                    com_evdarix_lib_mlkc_model_KCCategoryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Creates or updates one object of the requested type from a JSONObject. The caller names the
     * type explicitly, so no runtime class resolution is needed. JSONException thrown by the proxy
     * propagates unchanged.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // checkClass runs before dispatch, as in createColumnInfo. Equality is exact, so the
        // caller must pass the model class, not a proxy class.
        checkClass(clazz);

        if (clazz.equals(com.evdarix.lib.mlkc.model.feed.KCFeedArticle.class)) {
            // The update flag is forwarded as given. Whether it matches an existing row or creates
            // a new one is decided inside the proxy. The result is cast to E, which holds because
            // each proxy returns an instance of its own model.
            return clazz.cast(com_evdarix_lib_mlkc_model_feed_KCFeedArticleRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.feed.KCFeed.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_feed_KCFeedRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.carousel.KCCarouselSlide.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_carousel_KCCarouselSlideRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.carousel.KCCarousel.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_carousel_KCCarouselRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.Tag.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_TagRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCVersion.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCVersionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCTitle.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCTitleRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCTicket.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCTicketRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCTerm.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCTermRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCRight.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCRightRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCProduct.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCProductRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCMember.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCMemberRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssueRelease.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCIssueReleaseRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssueArticle.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCIssueArticleRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssue.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCIssueRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCCategory.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCCategoryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        // Reached by a class that passed checkClass but has no JSON branch.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Builds one object of the requested type from an Android JsonReader stream. This method has
     * no update flag, unlike createOrUpdateUsingJsonObject, so only object creation is requested.
     * IOException from reading the stream propagates unchanged.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        // Validation comes before any branch, and the reader is passed on without being read here,
        // so reading of the stream starts inside the chosen proxy.
        checkClass(clazz);

        if (clazz.equals(com.evdarix.lib.mlkc.model.feed.KCFeedArticle.class)) {
            // The proxy reads from the same reader the caller supplied. The reader's position
            // after the call is whatever that proxy leaves.
            return clazz.cast(com_evdarix_lib_mlkc_model_feed_KCFeedArticleRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.feed.KCFeed.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_feed_KCFeedRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.carousel.KCCarouselSlide.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_carousel_KCCarouselSlideRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.carousel.KCCarousel.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_carousel_KCCarouselRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.Tag.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_TagRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCVersion.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCVersionRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCTitle.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCTitleRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCTicket.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCTicketRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCTerm.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCTermRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCRight.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCRightRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCProduct.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCProductRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCMember.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCMemberRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssueRelease.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCIssueReleaseRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssueArticle.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCIssueArticleRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssue.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCIssueRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCCategory.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCCategoryRealmProxy.createUsingJsonStream(realm, reader));
        }
        // An unmatched class throws before the reader is touched.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Makes an unmanaged copy of a Realm object, following links up to maxDepth levels. The cache
     * maps source objects to copy data and is forwarded unchanged, so objects reached more than
     * once can be looked up in it during the copy.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // The proxy's superclass is the model class.
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        // The copy starts at depth 0, and maxDepth is passed as the limit. The depth bookkeeping
        // happens inside each proxy's createDetachedCopy.
        if (clazz.equals(com.evdarix.lib.mlkc.model.feed.KCFeedArticle.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_feed_KCFeedArticleRealmProxy.createDetachedCopy((com.evdarix.lib.mlkc.model.feed.KCFeedArticle) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.feed.KCFeed.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_feed_KCFeedRealmProxy.createDetachedCopy((com.evdarix.lib.mlkc.model.feed.KCFeed) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.carousel.KCCarouselSlide.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_carousel_KCCarouselSlideRealmProxy.createDetachedCopy((com.evdarix.lib.mlkc.model.carousel.KCCarouselSlide) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.carousel.KCCarousel.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_carousel_KCCarouselRealmProxy.createDetachedCopy((com.evdarix.lib.mlkc.model.carousel.KCCarousel) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.Tag.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_TagRealmProxy.createDetachedCopy((com.evdarix.lib.mlkc.model.Tag) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCVersion.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCVersionRealmProxy.createDetachedCopy((com.evdarix.lib.mlkc.model.KCVersion) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCTitle.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCTitleRealmProxy.createDetachedCopy((com.evdarix.lib.mlkc.model.KCTitle) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCTicket.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCTicketRealmProxy.createDetachedCopy((com.evdarix.lib.mlkc.model.KCTicket) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCTerm.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCTermRealmProxy.createDetachedCopy((com.evdarix.lib.mlkc.model.KCTerm) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCRight.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCRightRealmProxy.createDetachedCopy((com.evdarix.lib.mlkc.model.KCRight) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCProduct.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCProductRealmProxy.createDetachedCopy((com.evdarix.lib.mlkc.model.KCProduct) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCMember.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCMemberRealmProxy.createDetachedCopy((com.evdarix.lib.mlkc.model.KCMember) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssueRelease.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCIssueReleaseRealmProxy.createDetachedCopy((com.evdarix.lib.mlkc.model.KCIssueRelease) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssueArticle.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCIssueArticleRealmProxy.createDetachedCopy((com.evdarix.lib.mlkc.model.KCIssueArticle) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssue.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCIssueRealmProxy.createDetachedCopy((com.evdarix.lib.mlkc.model.KCIssue) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCCategory.class)) {
            return clazz.cast(com_evdarix_lib_mlkc_model_KCCategoryRealmProxy.createDetachedCopy((com.evdarix.lib.mlkc.model.KCCategory) realmObject, 0, maxDepth, cache));
        }
        // Reached when the superclass of realmObject is not one of the sixteen models.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Reports whether a model is stored as an embedded object. Each of the sixteen models returns
     * false. There is no checkClass, and matching uses equals, so passing a proxy class instead of
     * the model class reaches the exception rather than returning false.
     */
    @Override
    public boolean isEmbedded(Class<? extends RealmModel> clazz) {
        // Every branch returns false. A new model that is embedded would need its own branch
        // returning true, and updateEmbeddedObject below would need a matching branch.
        if (clazz.equals(com.evdarix.lib.mlkc.model.feed.KCFeedArticle.class)) {
            return false;
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.feed.KCFeed.class)) {
            return false;
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.carousel.KCCarouselSlide.class)) {
            return false;
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.carousel.KCCarousel.class)) {
            return false;
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.Tag.class)) {
            return false;
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCVersion.class)) {
            return false;
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCTitle.class)) {
            return false;
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCTicket.class)) {
            return false;
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCTerm.class)) {
            return false;
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCRight.class)) {
            return false;
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCProduct.class)) {
            return false;
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCMember.class)) {
            return false;
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssueRelease.class)) {
            return false;
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssueArticle.class)) {
            return false;
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssue.class)) {
            return false;
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCCategory.class)) {
            return false;
        }
        // An unregistered class throws instead of returning false. Callers cannot use this method
        // to test whether a class is registered.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Every path through this method throws. Each registered model reaches
     * getNotEmbeddedClassException, which fits isEmbedded returning false for all of them, and any
     * other class reaches the missing-proxy exception. The method never returns normally.
     */
    @Override
    public void updateEmbeddedObject(Realm unmanagedRealm, RealmModel unmanagedObject, RealmModel cachedObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // The class is taken from the superclass of cachedObject, so cachedObject is expected to
        // be a proxy whose superclass is the model.
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) cachedObject.getClass().getSuperclass();

        if (clazz.equals(com.evdarix.lib.mlkc.model.feed.KCFeedArticle.class)) {
            // The exception receives the fully qualified model name, package included, unlike the
            // simple names used in getSimpleClassNameImpl.
            throw getNotEmbeddedClassException("com.evdarix.lib.mlkc.model.feed.KCFeedArticle");
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.feed.KCFeed.class)) {
            throw getNotEmbeddedClassException("com.evdarix.lib.mlkc.model.feed.KCFeed");
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.carousel.KCCarouselSlide.class)) {
            throw getNotEmbeddedClassException("com.evdarix.lib.mlkc.model.carousel.KCCarouselSlide");
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.carousel.KCCarousel.class)) {
            throw getNotEmbeddedClassException("com.evdarix.lib.mlkc.model.carousel.KCCarousel");
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.Tag.class)) {
            throw getNotEmbeddedClassException("com.evdarix.lib.mlkc.model.Tag");
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCVersion.class)) {
            throw getNotEmbeddedClassException("com.evdarix.lib.mlkc.model.KCVersion");
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCTitle.class)) {
            throw getNotEmbeddedClassException("com.evdarix.lib.mlkc.model.KCTitle");
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCTicket.class)) {
            throw getNotEmbeddedClassException("com.evdarix.lib.mlkc.model.KCTicket");
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCTerm.class)) {
            throw getNotEmbeddedClassException("com.evdarix.lib.mlkc.model.KCTerm");
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCRight.class)) {
            throw getNotEmbeddedClassException("com.evdarix.lib.mlkc.model.KCRight");
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCProduct.class)) {
            throw getNotEmbeddedClassException("com.evdarix.lib.mlkc.model.KCProduct");
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCMember.class)) {
            throw getNotEmbeddedClassException("com.evdarix.lib.mlkc.model.KCMember");
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssueRelease.class)) {
            throw getNotEmbeddedClassException("com.evdarix.lib.mlkc.model.KCIssueRelease");
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssueArticle.class)) {
            throw getNotEmbeddedClassException("com.evdarix.lib.mlkc.model.KCIssueArticle");
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCIssue.class)) {
            throw getNotEmbeddedClassException("com.evdarix.lib.mlkc.model.KCIssue");
        }
        if (clazz.equals(com.evdarix.lib.mlkc.model.KCCategory.class)) {
            throw getNotEmbeddedClassException("com.evdarix.lib.mlkc.model.KCCategory");
        }
        // Reached only when the superclass of cachedObject is none of the sixteen models.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Returns a constant, true, for every instance and every call. Nothing in this class changes
     * the value.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
