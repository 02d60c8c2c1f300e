/*
 * Provides the shared lifecycle for asynchronous operations: a caller configures an operation,
 * attaches listeners and calls start, which registers it in a process-wide set and posts execute
 * to the handler chosen by its Worker. A subclass's execute then calls triggerSuccess or
 * triggerFailure. Whichever comes first marks the operation finished, stores the result or error,
 * and hands both listeners the outcome once on the main handler. postFinish then removes the
 * operation from the set and posts the subclass's finish to the same worker handler. The static
 * set lets other code look up, by class, operations that have not yet reached postFinish.
 */
package com.evdarix.lib.mlkc.operations.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.utilities.logger.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

@SuppressWarnings("UnusedParameters")
public abstract class KCBaseOperation<T extends KCBaseOperation, R> {

    public static final String LOG_TAG = "KCBaseOperation";

    /**
     * Registry of operations from construction (or start) until postFinish. It is a copy-on-write
     * set, so lookups iterate a snapshot in insertion order while other threads add or remove, and
     * re-adding the same instance has no effect.
     */
    public static final Set allOperations = new CopyOnWriteArraySet<KCBaseOperation>();

    protected final @NonNull KCContext mKCCtx;

    /**
     * Next id to hand out; ids begin at 1 and are taken through the synchronized nextOperationId,
     * so ids taken that way are distinct.
     */
    public static int operationCount = 1;

    public final int operationId;
    /**
     * Public listener; cleared when the first outcome is delivered, and called after
     * privateListener.
     */
    public Listener listener;
    /**
     * Internal listener; cleared together with listener and, in both triggers, called before it.
     */
    public Listener privateListener;

    public final Worker worker;

    /**
     * Set only by triggerSuccess and kept after the listeners are released, so getResponse still
     * works later.
     */
    public Object response;
    public Error resultError;

    /**
     * Wall-clock millis stamped by start; triggerSuccess uses it to log execution time.
     */
    public long startTime;
    /**
     * Only recorded here; the base class does not stop execute or suppress results when it is set.
     */
    public boolean cancelled = false;
    /**
     * Makes the first triggerSuccess or triggerFailure the only one that takes effect.
     */
    public boolean finished = false;


    public KCBaseOperation(final @NonNull KCContext mKCCtx, final @NonNull Worker worker) {

        // Registered as pending from construction, so an operation that is built but not yet
        // started is already found by getPendingOperations.
        allOperations.add(this);

        this.worker = worker;
        this.mKCCtx = mKCCtx;
        this.operationId = nextOperationId();
    }





    /**
     * Runs on the worker's handler after start; it must end by calling triggerSuccess or
     * triggerFailure for listeners to be notified and for finish to run.
     */
    public abstract void execute();
    /**
     * Called on the worker's handler after the outcome has been posted to listeners; per-operation
     * cleanup belongs here.
     */
    public abstract void finish();

    public static synchronized int nextOperationId() {
        return  operationCount++;
    }

    @Nullable
    public static <E extends KCBaseOperation> E getFirstPendingOperation(@NonNull final Class<E> cls) {

        // Returns the earliest-registered match, since the set iterates in insertion order;
        // returns null when none matches.
        for (final KCBaseOperation op : (Set<KCBaseOperation>) allOperations) {

            if (cls.isInstance(op)) {
                @SuppressWarnings("unchecked") final E typedOp = (E) op;
                return typedOp;
            }
        }
        return null;
    }
    /**
     * Collects every pending instance of cls, subclasses included, in registration order; the list
     * is empty when none match.
     */
    @NonNull
    public static <E extends KCBaseOperation> List<E> getPendingOperations(@NonNull final Class<E> cls) {

        final List<E> list = new ArrayList<>();

        for (final KCBaseOperation op : (Set<KCBaseOperation>) allOperations) {
            if (cls.isInstance(op)) {
                //noinspection unchecked
                list.add((E) op);
            }
        }
        return list;
    }

    @NonNull
    public static List<KCBaseOperation> getPendingOperations() {
        return getPendingOperations(KCBaseOperation.class);
    }


    /**
     * Removes the operation from the pending set first, so lookups stop seeing it even before
     * finish runs. It then posts finish to the handler matching worker; any value other than MAIN
     * or RSS, including null, falls to the background handler.
     */
    public final void postFinish() {

        allOperations.remove(this);

        if (worker == Worker.MAIN) {
            mKCCtx.getMainHandler().post(new Runnable() {
                @Override public void run() {
                    finish();
                }
            });
        } else if (worker == Worker.RSS) {
            mKCCtx.getRssTaskHandler().post(new Runnable() {
                @Override public void run() {
                    finish();
                }
            });
        } else { // default to BACKGROUND worker
            mKCCtx.getBackgroundHandler().post(new Runnable() {
                @Override public void run() {
                    finish();
                }
            });
        }
    }


    /**
     * Marks the operation as cancelled.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Unchecked view of the raw field; returns null once an outcome has been delivered, since both
     * triggers clear it.
     */
    @Nullable public Listener<T, R> getListener() {
        //noinspection unchecked
        return listener;
    }

    /**
     * Unchecked cast of the stored result; null until triggerSuccess runs, and after a failure.
     */
    @Nullable public R getResponse() {
        //noinspection unchecked
        return (R) response;
    }

    @Nullable
    public Error getResultError() {
        return resultError;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setListener(@Nullable final Listener<T, R> listener) {
        this.listener = listener;
    }

    public void setPrivateListener(@Nullable final Listener<T, R> privateListener) {
        this.privateListener = privateListener;
    }

    /**
     * Adding again has no effect when the operation is already in the set; it re-registers an
     * operation started again after postFinish removed it.
     */
    public void start() {

        allOperations.add(this);

        // execute is posted with a 1 ms delay on the worker's handler, so it never runs inside
        // start itself, even when start is called on that handler's thread.
        if (worker == Worker.MAIN) {
            mKCCtx.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    execute();
                }
            }, 1);

        } else if (worker == Worker.RSS) {
            mKCCtx.getRssTaskHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    execute();
                }
            }, 1);
        } else { // default to BACKGROUND
            mKCCtx.getBackgroundHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    execute();
                }
            }, 1);
        }

        // Stamped after posting; the success log measures from here, e.g. 1250 ms until
        // triggerSuccess is logged as 1.25s.
        startTime = new Date().getTime();

        Log.i(LOG_TAG, this.getClass().getSimpleName() + " #" + operationId + " start");
    }

    /**
     * Only the throwable's message is kept, with code -1.
     */
    public void triggerFailure(@NonNull final Throwable throwable) {
        triggerFailure(throwable.getMessage());
    }

    public void triggerSuccess(final R result) {

        // Once finished, a later success or failure is ignored, so listeners hear one outcome.
        if (finished) {
            return;
        }

        finished = true;

        final long endTime = new Date().getTime();

        Log.i(LOG_TAG, this.getClass().getSimpleName() + " #" + operationId + " success - (execution:" +
                ((double)(endTime - startTime) * 0.001) + "s)");

        // keep a reference to result for potential subsequent access
        this.response = result;

        // Listeners are copied to locals and the fields cleared before posting, so each is called
        // at most once and this object stops referencing them.
        final Listener callback = this.listener;
        final Listener privateCallback = this.privateListener;
        this.privateListener = null;
        this.listener = null;

        if (callback != null || privateCallback != null) {

            // Callbacks run on the main handler whatever the worker, and are posted before
            // postFinish, so with worker MAIN they are queued ahead of finish.
            mKCCtx.getMainHandler().post(new Runnable() {
                @Override public void run() {
                    //noinspection unchecked
                    if (privateCallback != null)  privateCallback.onSuccess(KCBaseOperation.this, result);
                    //noinspection unchecked
                    if (callback != null)  callback.onSuccess(KCBaseOperation.this, result);
                }
            });
        }

        postFinish();
    }


    /**
     * The message-only overloads use code -1; only this overload and the Error overload take a
     * caller's code.
     */
    public void triggerFailure(final int code, final String message) {
        triggerFailure(new Error(code, message));
    }

    public void triggerFailure(final String message) {
        triggerFailure(-1, message);
    }

    /**
     * A null Locale makes String.format apply no localization; e.g. title Timeout and detail
     * server yield Timeout: server.
     */
    public void triggerFailure(final @NonNull String title, final @NonNull String detail) {
        triggerFailure(String.format((java.util.Locale) null, "%s: %s", title, detail));
    }

    public void triggerFailure() {
        triggerFailure(-1, "Unknown error");
    }


    /**
     * Mirrors triggerSuccess: sets finished and the error before logging, releases both listeners,
     * posts onFailure on the main handler with the private listener first, then calls postFinish.
     */
    public void triggerFailure(@NonNull final Error error) {

        if (finished) {
            return;
        }

        this.finished = true;
        this.resultError = error;

        Log.e(LOG_TAG, this.getClass().getSimpleName() + " #" + operationId + " failure: " + error);

        final Listener callback = this.listener;
        final Listener privateCallback = this.privateListener;
        this.privateListener = null;
        this.listener = null;

        if (callback != null || privateCallback != null) {
            mKCCtx.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    //noinspection unchecked
                    if (privateCallback != null) privateCallback.onFailure(KCBaseOperation.this, error);

                    //noinspection unchecked
                    if (callback != null) callback.onFailure(KCBaseOperation.this, error);
                }
            });
        }

        postFinish();
    }


		/* Nested classes	----------------------------------------------------------------------------------------------------- */

    public interface Listener<T extends KCBaseOperation, R> {
        /**
         * Called on the main thread with the operation and its result, which may be null.
         */
        void onSuccess(T operation, R result);

        void onFailure(T operation, Error error);
    }


    /**
     * Failure value holding a numeric code and a message; toString gives code / message, e.g. -1 /
     * Unknown error.
     */
    public static class Error {

        public static final int MAX_IP = -42210;

        public final int code;
        public final String message;

        public Error(final int code, final String message) {
            this.code = code;
            this.message = message;
        }

        @NonNull
        @Override
        public String toString() {
            return code + " / " + message;
        }
    }



    public enum Worker {
        MAIN, BACKGROUND, RSS;

        /**
         * Returns a new array on each call, so callers may modify it without affecting others.
         */
        public static Worker[] allWorkers() {
            return new Worker[] {MAIN, BACKGROUND, RSS};
        }
    }
}
