package com.evdarix.lib.mlkc.operations.standard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.context.KCContextListener;
import com.evdarix.lib.mlkc.model.Tag;
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.lib.mlkc.utilities.logger.Log;

import io.realm.Realm;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Refreshes the invalidated contents of the context.
 * <ul>
 * <li>Fetches the categories if {@link #shouldRefreshCategories()} is set.</li>
 * <li>Fetches the terms if {@link #shouldRefreshTerms()} is set.</li>
 * <li>Downloads and stores the tags if {@link #shouldRefreshTags()} is set.</li>
 * </ul>
 * <p>
 * The operation succeeds once all the started fetches have finished without error and fails
 * if one of them returned an error or if there is nothing to refresh.
 * </p>
 * <p>
 * The following context listener functions are called:
 * <ul><li>{@link ContextListener#contextWillStartRefreshingInvalidatedContents(KCRefreshInvalidatedContentsOperation)}</li>
 * <li>{@link ContextListener#contextDidFinishRefreshingInvalidatedContents(KCRefreshInvalidatedContentsOperation)}</li>
 * <li>{@link ContextListener#contextDidFailToRefreshInvalidatedContents(KCRefreshInvalidatedContentsOperation)}</li></ul>
 * </p>
 *
 */
public final class KCRefreshInvalidatedContentsOperation extends KCBaseOperation<KCRefreshInvalidatedContentsOperation, KCRefreshInvalidatedContentsOperation.Response>
{
    public static final String LOG_TAG = KCRefreshInvalidatedContentsOperation.class.getSimpleName();

    /**
     * Every fetch is added to both sets. operations holds what gets enqueued. Completion is
     * decided only by comparing the size of startedOperations with responses plus errors.
     */
    public final Set<KCBaseOperation>      operations =        new HashSet<>();
    public final Set<KCBaseOperation>      startedOperations = new HashSet<>();
    public final Set<KCBaseOperation.Error>   errors =         new HashSet<>();
    /**
     * The listeners add one entry here for each successful fetch. Together with errors, it counts
     * the fetches that have reported back.
     */
    public final Set<Object>               responses =         new HashSet<>();

    /**
     * Read by startNextRefreshOperation once this operation finishes, so refreshes run one after
     * another instead of overlapping.
     */
    public KCRefreshInvalidatedContentsOperation nextRefreshOperation;

    public boolean shouldRefreshCategories =     false;
    public boolean shouldRefreshTerms =          false;
    public boolean shouldRefreshCarousels =      false;
    public boolean shouldRefreshCompiledRights = false;
    public boolean shouldRefreshMainMember =     false;
    public boolean shouldRefreshTags =           false;
    public boolean shouldRefreshRights =         false;

    public KCRefreshInvalidatedContentsOperation(@NonNull KCContext context)
    {
        super(context, Worker.BACKGROUND);
    }

    /**
     * Defines whether or not the refresh operation should fetch categories.
     *
     * @param shouldRefresh {@code true} if categories should be updated
     */
    public void setShouldRefreshCategories(final boolean shouldRefresh)
    {
        this.shouldRefreshCategories = shouldRefresh;
    }

    /*
     * Defines whether or not the refresh operation should fetch Terms
     *
     * @param shouldRefresh {@code true} if terms should be updated
     */
    public void setShouldRefreshTerms(final boolean shouldRefresh)
    {
        this.shouldRefreshTerms = shouldRefresh;
    }

    /**
     * Defines whether or not the refresh operation should fetch carousels.
     *
     * @param shouldRefresh {@code true} if carousels should be updated
     */
    public void setShouldRefreshCarousels(final boolean shouldRefresh)
    {
        this.shouldRefreshCarousels = shouldRefresh;
    }

    /**
     * Defines whether or not the refresh operation should fetch the compiled rights.
     *
     * @param shouldRefresh {@code true} if compiled rights should be updated
     */
    public void setShouldRefreshCompiledRights(final boolean shouldRefresh)
    {
        this.shouldRefreshCompiledRights = shouldRefresh;
    }

    /**
     * Defines whether or not the refresh operation should fetch the current main member.
     *
     * @param shouldRefresh {@code true} if the current main member should be updated
     */
    public void setShouldRefreshMainMember(final boolean shouldRefresh)
    {
        this.shouldRefreshMainMember = shouldRefresh;
    }

    /**
     * Defines whether or not the refresh operation should fetch the current tags
     *
     * @param shouldRefresh {@code true} if the tags should be updated
     */
    public void setShouldRefreshTags(final boolean shouldRefresh)
    {
        this.shouldRefreshTags = shouldRefresh;
    }

    /**
     * Defines whether or not the refresh operation should fetch the current rights
     *
     * @param shouldRefresh {@code true} if the rights should be updated
     */
    public void setShouldRefreshRights(final boolean shouldRefresh)
    {
        this.shouldRefreshRights = shouldRefresh;
    }

    /**
     * Returns the refresh operation that should be started after this operation.
     *
     * @return The next refresh operation or {@code null} if no other refresh operation is enqueued at the moment
     */
    @Nullable
    public KCRefreshInvalidatedContentsOperation getNextRefreshOperation()
    {
        return this.nextRefreshOperation;
    }

    /**
     * Defines the refresh operation that should be started after this operation.
     *
     * @param refreshOperation The next refresh operation
     */
    public void setNextRefreshOperation(final KCRefreshInvalidatedContentsOperation refreshOperation)
    {
        this.nextRefreshOperation = refreshOperation;
    }

    /**
     * Returns whether or not the categories should be updated.
     *
     * @return {@code true} if categories should be updated
     */
    public boolean shouldRefreshCategories()
    {
        return this.shouldRefreshCategories;
    }

    /**
     * Returns whether or not the carousels should be updated.
     *
     * @return {@code true} if carousels should be updated
     */
    public boolean shouldRefreshCarousels()
    {
        return this.shouldRefreshCarousels;
    }

    /**
     * Returns whether or not the current main member should be updated.
     *
     * @return {@code true} if current main member should be updated
     */
    public boolean shouldRefreshMainMember()
    {
        return this.shouldRefreshMainMember;
    }

    /**
     * Returns whether or not the current tags should be updated.
     *
     * @return {@code true} if the tags should be updated
     */
    public boolean shouldRefreshTags()
    {
        return this.shouldRefreshTags;
    }

    /**
     * Returns whether or not the rights should be updated.
     *
     * @return {@code true} if the rights should be updated
     */
    public boolean shouldRefreshRights()
    {
        return this.shouldRefreshRights;
    }

    /**
     * Returns whether or not the compiled rights should be updated.
     *
     * @return {@code true} if compiled rights should be updated
     */
    public boolean shouldRefreshCompiledRights()
    {
        return this.shouldRefreshCompiledRights;
    }

    /**
     * Returns whether or not the Terms should be updated.
     *
     * @return {@code true} if Terms should be updated
     */
    public boolean shouldRefreshTerms()
    {
        return this.shouldRefreshTerms;
    }

    //region KCOperation
    /**
     * {@inheritDoc}
     * <p>
     * Calls {@link ContextListener#contextWillStartRefreshingInvalidatedContents(KCRefreshInvalidatedContentsOperation)}.
     * </p>
     */
    @Override
    public void execute()
    {
        // The listener list is read once here, and that same list is handed to the posted
        // notification.
        final List<KCContextListener> listeners = this.mKCCtx.getListeners();
        if (listeners.size() > 0)
        {
            this.mKCCtx.getMainHandler().post(() ->
                               notifyWillStartRefreshing(listeners));
        }

        // Posted rather than called inline, so the fetches only begin after execute has returned.
        this.mKCCtx.getBackgroundHandler().post(this::startFetches);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Calls {@link ContextListener#contextDidFinishRefreshingInvalidatedContents(KCRefreshInvalidatedContentsOperation)} or
     * {@link ContextListener#contextDidFailToRefreshInvalidatedContents(KCRefreshInvalidatedContentsOperation)},
     * then starts the next refresh operation if there is one.
     * </p>
     */
    @Override
    public void finish()
    {
        if (this.getResultError() != null) // Operation failed
        {
            final List<KCContextListener> listeners = this.mKCCtx.getListeners();
            if (listeners.size() > 0)
            {
                this.mKCCtx.getMainHandler().post(() ->
                                   notifyFailedToRefresh(listeners));
            }
        }
        else
        {
            final List<KCContextListener> listeners = this.mKCCtx.getListeners();
            if (listeners.size() > 0)
            {
                this.mKCCtx.getMainHandler().post(() ->
                                   notifyFinishedRefreshing(listeners));
            }
        }
        // Posted to the same main handler after the result notification, so listeners hear this
        // result before the next refresh is enqueued.
        this.mKCCtx.getMainHandler().post(this::startNextRefreshOperation);
    }
    //endregion

    public final void startFetches()
    {
        // Each fetch gets a private listener that reports back through runCompletionCheck. Nothing
        // is enqueued until enqueueOperations runs at the end.
        if (this.shouldRefreshCategories)
        {
            KCFetchRemoteCategoriesOperation fetchCategoriesOperation = new KCFetchRemoteCategoriesOperation(this.mKCCtx);
            fetchCategoriesOperation.setPrivateListener(new CategoriesListener(this));

            this.operations.add(fetchCategoriesOperation);
            this.startedOperations.add(fetchCategoriesOperation);
        }

        if (this.shouldRefreshTerms) {
            KCFetchRemoteTermsOperation fetchTermsOperation = new KCFetchRemoteTermsOperation(this.mKCCtx);
            fetchTermsOperation.setPrivateListener(new TermsListener(this));

            this.operations.add(fetchTermsOperation);
            this.startedOperations.add(fetchTermsOperation);
        }

        // The tag request goes through its own Volley queue and is never added to
        // startedOperations. Neither the completion check nor the "nothing to refresh" check
        // counts it or waits for it.
        if (shouldRefreshTags)
        {
            final RequestQueue queue = Volley.newRequestQueue(this.mKCCtx.getAndroidContext());
            // Stopped once the request has finished (its last response, error or cancel), as a
            // cached answer can come before the network one.
            queue.addRequestFinishedListener(request -> queue.stop());
            queue.add(new JsonObjectRequest(this.mKCCtx.getSettings().getTagUrl(),
                                            null,
                                            KCRefreshInvalidatedContentsOperation::storeTags,
                                            KCRefreshInvalidatedContentsOperation::logVolleyError));
        }

        // Must come after every fetch is registered. If a fetch were enqueued earlier and reported
        // back before the rest were added, runCompletionCheck could see all started fetches done
        // and succeed too soon.
        this.enqueueOperations();
    }

    /**
     * Replaces the stored tags with the ones of the given list: known tags are updated,
     * new ones are created and the missing ones are deleted.
     */
    public static void storeTags(JSONObject tagListJson)
    {
        Realm realm = null;
        try
        {
            // A missing "tags" array, or an entry lacking "mid", "titleMid" or "numeo", throws
            // JSONException, which is only logged.
            final JSONArray tagArray = tagListJson.getJSONArray("tags");

            realm = Utils.getRealmInstance();

            // All creates, updates and deletes for one tag list happen inside this single
            // transaction.
            realm.beginTransaction();

            // Copied into a plain set so matched tags can be removed without touching the Realm
            // results. Whatever is left after the loop was absent from the response.
            final Set<Tag> oldTags = new HashSet<>(realm.where(Tag.class).findAll());
            for (int index = 0; index < tagArray.length(); index++)
            {
                Object obj = tagArray.get(index);
                // Entries that are not JSON objects are skipped without error.
                if (!(obj instanceof JSONObject))
                    continue;

                final JSONObject tagJson = (JSONObject) obj;
                final String mid         = tagJson.getString("mid");
                final String titleMid    = tagJson.getString("titleMid");
                final String numeo       = tagJson.getString("numeo");

                Tag t = null;
                for (Tag old : oldTags)
                {
                    // Tags are matched by mid. Removing from the set being iterated only works
                    // because the loop breaks right after the removal.
                    if (old.getMid().equals(mid))
                    {
                        t = old;
                        oldTags.remove(old);
                        break;
                    }
                }

                if (t == null)
                    t = realm.createObject(Tag.class, mid);

                t.setTitleMid(titleMid);
                t.setNumeo(numeo);
            }

            // Example: with stored tags A and B and a response of B and C, B is updated, C is
            // created, and A is deleted here.
            for (Tag oldTag : oldTags)
                oldTag.deleteFromRealm();
            realm.commitTransaction();
        }
        catch (JSONException exception)
        {
            if (realm != null && realm.isInTransaction())
                realm.cancelTransaction();
            Log.e(LOG_TAG, exception.getMessage());
        }
    }

    public static void logVolleyError(VolleyError volleyError)
    {
        // Some Volley errors carry no message, and those are not logged.
        if (volleyError.getMessage() != null)
        {
            Log.e(LOG_TAG, volleyError.getMessage());
        }
    }

    /**
     * The categories invalidation flag is cleared only on success. A failed fetch leaves
     * categories marked as invalidated for a later refresh.
     */
    private static class CategoriesListener implements KCBaseOperation.Listener
    {
        private final KCRefreshInvalidatedContentsOperation owner;

        private CategoriesListener(final KCRefreshInvalidatedContentsOperation owner)
        {
            this.owner = owner;
        }

        @Override
        public void onSuccess(final KCBaseOperation operation, final Object data)
        {
            this.handleCategoriesSuccess((KCFetchRemoteCategoriesOperation) operation, (KCFetchRemoteCategoriesOperation.Response) data);
        }

        @Override
        public void onFailure(final KCBaseOperation operation, final Error error)
        {
            this.handleCategoriesFailure((KCFetchRemoteCategoriesOperation) operation, error);
        }

        private void handleCategoriesSuccess(final KCFetchRemoteCategoriesOperation operation, final KCFetchRemoteCategoriesOperation.Response response)
        {
            this.owner.getCategoriesContext().setHasInvalidatedCategories(false);
            this.owner.getResponses().add(response);
            this.owner.runCompletionCheck();
        }

        private void handleCategoriesFailure(final KCFetchRemoteCategoriesOperation operation, final Error error)
        {
            this.owner.getErrors().add(error);
            this.owner.runCompletionCheck();
        }
    }

    private static class TermsListener implements KCBaseOperation.Listener
    {
        private final KCRefreshInvalidatedContentsOperation owner;

        private TermsListener(final KCRefreshInvalidatedContentsOperation owner)
        {
            this.owner = owner;
        }

        @Override
        public void onSuccess(final KCBaseOperation operation, final Object data)
        {
            this.handleTermsSuccess((KCFetchRemoteTermsOperation) operation, (KCFetchRemoteTermsOperation.Response) data);
        }

        @Override
        public void onFailure(final KCBaseOperation operation, final Error error)
        {
            this.handleTermsFailure((KCFetchRemoteTermsOperation) operation, error);
        }

        private void handleTermsSuccess(final KCFetchRemoteTermsOperation operation, final KCFetchRemoteTermsOperation.Response response)
        {
            this.owner.getTermsContext().setHasInvalidatedTerms(false);
            this.owner.getResponses().add(response);
            this.owner.runCompletionCheck();
        }

        private void handleTermsFailure(final KCFetchRemoteTermsOperation operation, final Error error)
        {
            this.owner.getErrors().add(error);
            this.owner.runCompletionCheck();
        }
    }


    /**
     * Both fetch listeners reach the context through these accessors, which return the same
     * context.
     */
    private KCContext getCategoriesContext()
    {
        return this.mKCCtx;
    }

    private KCContext getTermsContext()
    {
        return this.mKCCtx;
    }


    private Set<KCBaseOperation.Error> getErrors()
    {
        return this.errors;
    }

    private Set<Object> getResponses()
    {
        return this.responses;
    }

    /**
     * Checks whether all the operations have finished and triggers a success or failure.
     */
    public final void runCompletionCheck()
    {
        // Runs after every fetch callback and acts only once each started fetch has reported.
        // Example: two fetches with one success and one error give 2 == 1 + 1 and fail with
        // "Refresh finished with 1 error".
        if (this.startedOperations.size() == this.responses.size() + this.errors.size())
        {
            if (this.errors.size() > 0)
            {
                this.triggerFailure("Refresh finished with " + this.errors.size() + (this.errors.size() > 1 ? " errors" : " error"));
            }
            else
            {
                this.triggerSuccess(new Response());
            }
        }
    }

    public final void enqueueOperations()
    {
        // Called before anything is enqueued, so responses and errors are still empty. The test
        // therefore means "at least one fetch was registered"; with none, the operation fails at
        // once.
        if (this.startedOperations.size() > this.errors.size() + this.responses.size())
        {
            for (KCBaseOperation operation : this.operations)
            {
                this.mKCCtx.enqueueOperation(operation);
            }
        }
        else
        {
            this.triggerFailure("There is nothing to refresh");
        }
    }

    public final void startNextRefreshOperation()
    {
        // The next operation is enqueued and becomes the context's current refresh. Without one,
        // the current refresh is cleared.
        if (this.getNextRefreshOperation() != null)
        {
            this.mKCCtx.enqueueOperation(this.getNextRefreshOperation());
            this.mKCCtx.setCurrentRefreshOperation(this.getNextRefreshOperation());
        }
        else
        {
            this.mKCCtx.setCurrentRefreshOperation(null);
        }
    }

    private void notifyWillStartRefreshing(final List<KCContextListener> listeners)
    {
        for (final KCContextListener listener : listeners)
        {
            if (listener instanceof ContextListener)
            {
                ((ContextListener) listener).contextWillStartRefreshingInvalidatedContents(KCRefreshInvalidatedContentsOperation.this);
            }
        }
    }

    public final void notifyFinishedRefreshing(final List<KCContextListener> listeners)
    {
        for (final KCContextListener listener : listeners)
        {
            if (listener instanceof ContextListener)
            {
                ((ContextListener) listener).contextDidFinishRefreshingInvalidatedContents(KCRefreshInvalidatedContentsOperation.this);
            }
        }
    }

    public final void notifyFailedToRefresh(final List<KCContextListener> listeners)
    {
        for (final KCContextListener listener : listeners)
        {
            if (listener instanceof ContextListener)
            {
                ((ContextListener) listener).contextDidFailToRefreshInvalidatedContents(KCRefreshInvalidatedContentsOperation.this);
            }
        }
    }

    /**
     * No data is passed for this operation. You should consider the success response as a notification.
     *
     * @see KCFetchRemoteCategoriesOperation.Response KCFetchRemoteCategoriesOperation.Response
     */
    public static class Response
    {
    }

    /**
     * Listener for this operation.
     *
     */
    public interface ContextListener extends KCContextListener
    {
        /**
         * Tells the listener that the context is about to refresh invalidated contents.
         *
         * @param operation The operation that started the refresh
         */
        void contextWillStartRefreshingInvalidatedContents(@NonNull KCRefreshInvalidatedContentsOperation operation);

        /**
         * Tells the listener that the context has finished to refresh invalidated contents.
         *
         * @param operation The operation that finished the refresh
         */
        void contextDidFinishRefreshingInvalidatedContents(@NonNull KCRefreshInvalidatedContentsOperation operation);

        /**
         * Tells the listener that the context has failed to refresh invalidated contents.
         *
         * @param operation The operation that failed the refresh
         */
        void contextDidFailToRefreshInvalidatedContents(@NonNull KCRefreshInvalidatedContentsOperation operation);
    }
}
