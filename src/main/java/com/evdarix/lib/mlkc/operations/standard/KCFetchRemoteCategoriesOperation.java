package com.evdarix.lib.mlkc.operations.standard;

import androidx.annotation.NonNull;

import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.context.KCContextListener;
import com.evdarix.lib.mlkc.model.KCCategory;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.operations.apirequest.KCAPIRequestOperation;
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.lib.mlkc.utilities.general.KCKeyPath;
import com.evdarix.lib.mlkc.utilities.general.KCRealm;
import com.evdarix.lib.mlkc.utilities.logger.Log;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Operation responsible for fetching remote categories, by querying the
 * API category service.
 * It's in charge of requesting all categories and their sub-hierarchy, and
 * storing the result in the categories local model. When called, will trigger callback
 * methods in the listeners.
 */
public final class KCFetchRemoteCategoriesOperation extends KCBaseOperation<KCFetchRemoteCategoriesOperation, KCFetchRemoteCategoriesOperation.Response> {
    public static final String TAG = KCFetchRemoteCategoriesOperation.class.getSimpleName();

    /**
     * This operation's response type, which is empty because the operation
     * success itself describes the result.
     */
    public static class Response {}

    /**
     * Context listeners that implement this interface get these callbacks on the main handler. The
     * shared KCContextListener list may hold other listener types.
     */
    public interface ContextListener extends KCContextListener {
        /**
         * Triggered when the remote categories fetch starts
         *
         * @param pOperation the calling operation
         */
        void contextWillStartFetchingRemoteCategories(@NonNull KCFetchRemoteCategoriesOperation pOperation);

        /**
         * Triggered when the remote categories fetched successfully.
         *
         * @param pOperation the calling operation
         */
        void contextDidFinishFetchingRemoteCategories(@NonNull KCFetchRemoteCategoriesOperation pOperation);

        /**
         * Triggered when the remote categories fetch failed.
         *
         * @param pOperation the calling operation
         */
        void contextDidFailToFetchRemoteCategories(@NonNull KCFetchRemoteCategoriesOperation pOperation);
    }

    // Running position counter, assigned to each updated category in order
    public int position;

    /**
     * Runs with the BACKGROUND worker.
     */
    public KCFetchRemoteCategoriesOperation(@NonNull KCContext pKCCtx) {
        super(pKCCtx, Worker.BACKGROUND);
    }

    @Override
    public void execute() {
        final List<KCContextListener> pAllListeners = mKCCtx.getListeners();
        // The listener list is read once here, and nothing is posted when it is empty. The same
        // pattern is used in finish().
        if (pAllListeners.size() > 0) {
            mKCCtx.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Trigger the contextWillStartFetchingRemoteCategories
                    // callback on the listeners
                    for (KCContextListener c : pAllListeners) {
                        // Entries that do not implement this operation's ContextListener are
                        // skipped.
                        if (c instanceof ContextListener) {
                            ContextListener lContextListener = (ContextListener) c;
                            lContextListener.contextWillStartFetchingRemoteCategories(KCFetchRemoteCategoriesOperation.this);
                        }
                    }
                }
            });
        }

        // The will-start post above is queued on the main handler before the request is even built
        // here.
        mKCCtx.getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                // Build the request
                KCAPIRequestOperation pRequestOperation = new KCAPIRequestOperation(mKCCtx, "category", "retrieve");
                // Add parameters
                pRequestOperation.addParam("with_titles", true);
                // The service nests sub-categories down to this depth, and updateCategory recurses
                // through every level it receives. "with_titles" is what makes the "titles" lists
                // appear in each category map.
                pRequestOperation.addParam("depth", mKCCtx.getSettings().getNestedCategoriesDepth());

                // Set listener to the request
                pRequestOperation.setListener(new KCBaseOperation.Listener() {
                    /**
                     * Fired whenever the request operation fails
                     *
                     * @param pKCOperation the request operation
                     * @param pError the request operation's error
                     */
                    public void handleFailure(KCAPIRequestOperation pKCOperation, KCBaseOperation.Error pError) {
                        triggerFailure(pError);
                    }

                    /**
                     * Fired whenever the request operation succeeds
                     *
                     * @param pKCOperation the request operation
                     * @param pResult the request operation's response
                     */
                    public void handleResponse(KCAPIRequestOperation pKCOperation, KCAPIRequestOperation.Response pResult) {
                        // "value" must be a list of maps. If it is not, the operation fails before
                        // any transaction is opened, so the local model is left unchanged.
                        final List<Map<String, Object>> categories = KCKeyPath.getMapList(pResult.result, "value");
                        if (categories == null) {
                            triggerFailure("Expecting an array of categories, instead of: " + KCKeyPath.get(pResult.result, "value"));
                            return;
                        }

                        // The model write is posted back to the background handler so it runs on
                        // that thread, not on whichever thread delivered the response.
                        mKCCtx.getBackgroundHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Get a realm instance
                                final Realm lRealm = Utils.getRealmInstance();

                                try {
                                    // Begin the write transaction
                                    lRealm.beginTransaction();

                                    // Keep track of updated mids
                                    final List<String> updatedMids = new ArrayList<>();

                                    // Iterate over received categories
                                    position = 0;
                                    // position restarts at 0 on every run and is handed out
                                    // depth-first, a parent before its children. For example, A with
                                    // children B and C, then top-level D, gives A=0, B=1, C=2, D=3.
                                    for (Map<String, Object> categoryMap : categories) {

                                        // Null entries are skipped without recording a mid, so a
                                        // stored category that only they described is removed by the
                                        // sweep below.
                                        if (categoryMap == null) {
                                            Log.e(TAG, "Error: category data is not a dictionary");
                                            continue;
                                        }

                                        // Top-level categories are passed a null parent.
                                        updateCategory(lRealm, categoryMap, null, updatedMids);
                                    }

                                    // Delete all categories not part of the updatedList
                                    RealmResults<KCCategory> categories = lRealm.where(KCCategory.class).findAll();
                                    // Any stored category whose mid was not collected during this run
                                    // is deleted. That includes subtrees under an entry with an
                                    // invalid mid. An empty "value" list removes every local category.
                                    for (KCCategory category : categories) {
                                        // updatedMids is a List, so each check is a linear scan, and a
                                        // mid that appears twice in the response is recorded twice.
                                        if (!updatedMids.contains(category.getMid())) {
                                            KCRealm.deleteObject(lRealm, category);
                                        }
                                    }

                                    // End the write transaction
                                    lRealm.commitTransaction();
                                } catch (RuntimeException e) {
                                    if (lRealm.isInTransaction()) {
                                        lRealm.cancelTransaction();
                                    }
                                    triggerFailure("Error while updating categories: " + e);
                                    return;
                                } finally {
                                    lRealm.close();
                                }

                                // Trigger success
                                triggerSuccess(new Response());
                                Log.i(TAG, "Finished updating model from categories.");
                            }
                        });
                    }

                    // These adapt the generic listener to the typed handlers. The casts assume the
                    // callback always comes from the request operation built here.
                    @Override
                    public void onFailure(KCBaseOperation pKCOperation, KCBaseOperation.Error pError) {
                        handleFailure((KCAPIRequestOperation) pKCOperation, pError);
                    }

                    @Override
                    public void onSuccess(KCBaseOperation pKCOperation, Object pResult) {
                        handleResponse((KCAPIRequestOperation) pKCOperation, (KCAPIRequestOperation.Response) pResult);
                    }
                });

                // Enqueue request operation
                mKCCtx.enqueueOperation(pRequestOperation);
            }
        });
    }

    @Override
    public void finish() {
        // A non-null result error selects the failure callback, otherwise the success callback.
        if (getResultError() != null) {
            final List<KCContextListener> pAllListeners = mKCCtx.getListeners();
            if (pAllListeners.size() > 0) {
                mKCCtx.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Trigger the contextDidFailToFetchRemoteCategories
                        // callback on the listeners
                        for (KCContextListener c : pAllListeners) {
                            if (c instanceof ContextListener) {
                                ContextListener lContextListener = (ContextListener) c;
                                lContextListener.contextDidFailToFetchRemoteCategories(KCFetchRemoteCategoriesOperation.this);
                            }
                        }
                    }
                });
            }
        }
        else {
            final List<KCContextListener> pAllListeners = mKCCtx.getListeners();
            if (pAllListeners.size() > 0) {
                mKCCtx.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Trigger the contextDidFinishFetchingRemoteCategories
                        // callback on the listeners
                        for (KCContextListener c : pAllListeners) {
                            if (c instanceof ContextListener) {
                                ContextListener lContextListener = (ContextListener) c;
                                lContextListener.contextDidFinishFetchingRemoteCategories(KCFetchRemoteCategoriesOperation.this);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Update a category (or create it if it doesn't exist)
     *
     * @param categoryMap the JSON dictionary containing the new category attributes
     * @param updatedMids list of mids that were already updated (so we don't delete these categories)
     */
    public final KCCategory updateCategory(Realm realm, Map<String, Object> categoryMap, KCCategory parentCategory, List<String> updatedMids) {
        // Retrieve the category identifier
        String categoryMid = KCKeyPath.getNonEmptyString(categoryMap, "mid");
        // An entry without a usable mid is neither created nor recorded, and its titles and
        // sub-categories are not visited. The caller gets null.
        if (categoryMid == null) {
            Log.e(TAG, KCKeyPath.get(categoryMap, "mid") +" is not a valid mid");
            return null;
        }

        // Attempt to fetch the category with the identifier if it exists
        KCCategory category = realm
                .where(KCCategory.class)
                .equalTo("mid", categoryMid)
                .findFirst();

        // Create category if needed
        if (category == null) {
            // New categories get an object id from KCRealm, and their mid is set only at creation.
            category = KCRealm.createWithObjectId(realm, KCCategory.class);
            category.setMid(categoryMid);
        }

        // Update a part of the category's info
        category.setPosition(position++);
        // The name is overwritten on every update with whatever getNonEmptyString returns for
        // "name".
        category.setName(KCKeyPath.getNonEmptyString(categoryMap, "name"));
        category.setParentCategory(parentCategory);
        // Recorded before recursing into children so the final sweep keeps this category.
        updatedMids.add(category.getMid());

        // Section: Titles
        RealmList<KCTitle> titles = new RealmList<>();
        // A fresh list is built and replaces the category's titles at the end of this section, so
        // titles missing from the response are dropped from it.
        List<String> titlesList = KCKeyPath.getNonEmptyList(categoryMap, "titles", String.class);

        if (titlesList != null) {

            // Mids kept for this category in this response, used below to unlink titles that are
            // no longer listed.
            Set<String> titlesIdentifiers = new HashSet<>();

            // Loop over titles dictionary
            for (String titleMid : titlesList) {

                // Null or empty title mids are ignored.
                if (titleMid == null || titleMid.isEmpty()) {
                    continue;
                }

                // Attempt to fetch the title identified with its id if it exists
                KCTitle title = realm
                        .where(KCTitle.class)
                        .equalTo("mid", titleMid)
                        .findFirst();

                // Create title if needed
                if (title == null) {
                    // Titles unknown locally are created with only their mid set.
                    title = KCRealm.createWithObjectId(realm, KCTitle.class);
                    title.setMid(titleMid);
                }

                // Link the title to this category if needed
                if (title.getCategories() != null && !title.getCategories().contains(category)) {
                    title.getCategories().add(category);
                }

                // Save child
                titles.add(title);
                titlesIdentifiers.add(title.getMid());
            }

            // Delete invalid relationships
            for (KCTitle title : category.getTitles()) {
                // A title no longer listed loses its link to this category, but the title itself
                // is not deleted.
                if (!titlesIdentifiers.contains(title.getMid())) {
                    if (title.getCategories() != null) {
                        title.getCategories().remove(category);
                    }
                }
            }
        } else {
            // There are no title for the category
            // Delete relationships
            for (KCTitle title : category.getTitles()) {
                // With no "titles" list, every existing title is unlinked and the category ends up
                // with an empty titles list.
                if (title.getCategories() != null) {
                    title.getCategories().remove(category);
                }
            }
        }
        // Replaced only after the loops above, because they iterate the category's previous
        // titles.
        category.setTitles(titles);

        // Section: Subcategories
        List<Map<String, Object>> categoriesList = KCKeyPath.getMapList(categoryMap, "categories");

        if (categoriesList != null) {

            Set<String> subCategoryIdentifiers = new HashSet<>();
            RealmList<KCCategory> subCategories = new RealmList<>();

            // Loop over categories dictionary
            for (Map<String, Object> categoryInfo : categoriesList) {

                // Update category
                KCCategory subCategory = updateCategory(realm, categoryInfo, category, updatedMids);

                // Children with an invalid mid come back null and are not counted as kept.
                if (subCategory != null) {
                    // Save child
                    subCategoryIdentifiers.add(subCategory.getMid());
                    subCategories.add(subCategory);
                }
            }

            // Delete invalid relationships
            if (category.getSubCategories() != null) {
                // Children no longer listed get their parent cleared here, unless another category
                // already claimed them. They are deleted only
                // by the sweep, if they are absent from the whole response.
                for (KCCategory subCategory : category.getSubCategories()) {
                    if (!subCategoryIdentifiers.contains(subCategory.getMid()) && isParentOf(category, subCategory)) {
                        subCategory.setParentCategory(null);
                    }
                }
            }
            category.setSubCategories(subCategories);
        } else {
            // There are no subcategories for the category
            // Delete relationships
            if (category.getSubCategories() != null) {
                for (KCCategory subCategory : category.getSubCategories()) {
                    if (isParentOf(category, subCategory)) {
                        subCategory.setParentCategory(null);
                    }
                }
            }
            category.setSubCategories(new RealmList<>());
        }

        return category;
    }

    private static boolean isParentOf(KCCategory category, KCCategory subCategory) {
        KCCategory parent = subCategory.getParentCategory();
        return parent != null && category.getMid() != null && category.getMid().equals(parent.getMid());
    }
}
