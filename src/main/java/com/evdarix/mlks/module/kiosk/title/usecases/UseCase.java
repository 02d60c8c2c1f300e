package com.evdarix.mlks.module.kiosk.title.usecases;

import androidx.annotation.Nullable;

/**
 * Abstraction to handle some use cases concerning a particular domain.
 *
 * <p>
 * A {@link UseCase}'s execution is initiated by {@link #execute}.
 * <p>
 * Possible response can then be catch by listening {@link Callback} errors.
 *
 * @param <R> the request value type.
 * @param <A> the response value type.
 */
public abstract class UseCase<R extends UseCase.RequestValues, A extends UseCase.ResponseValues> {

    /**
     * Template methods.
     */

    abstract public void dispose();

    /* Methods */

    @Nullable
    protected Callback<A> mCallback;

    /**
     * May return null. Subclasses check it before each report.
     */
    public Callback<A> getCallback() {
        return mCallback;
    }

    /**
     * The callback may be set, replaced or cleared at any time. Subclasses read it when a result
     * arrives, so results go to whatever callback is current then, or are dropped if it is null.
     */
    public void setCallback(@Nullable Callback<A> callback) {
        mCallback = callback;
    }

    /**
     * A null requestValues is reported through onFailure when a callback is set.
     */
    abstract public void execute(@Nullable R requestValues);

    /**
     * Data passed to a request.
     */
    public interface RequestValues {
    }

    /**
     * Data associated to a response to a request.
     */
    public interface ResponseValues {
    }

    /**
     * Interface called when a success or a failure occurred.
     */
    public interface Callback<A> {
        /**
         * To call if something has failed during UseCase execution.
         */
        void onFailure();

        /**
         * To call if something has succeeded during UseCase execution.
         *
         * @param response response expected.
         */
        void onSuccess(A response);
    }
}
