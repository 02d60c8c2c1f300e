/*
 * Base for non-dialog fragments hosted by KSRootActivity: onCreate captures the root activity and
 * its configuration, and onDestroyView clears the Rx subscriptions collected in mDisposables.
 */
package com.evdarix.mlks.module.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.evdarix.mlks.config.KSConfiguration;
import com.evdarix.mlks.core.KSRootActivity;
import com.trello.rxlifecycle3.components.support.RxFragment;

import io.reactivex.disposables.CompositeDisposable;

public abstract class KSFragment extends RxFragment implements KSModuleInterface
{
    /**
     * Set together with mRootActivity, so it is null under any other host activity.
     */
    protected KSConfiguration mConfiguration;
    @Nullable
    protected KSRootActivity mRootActivity;
    /**
     * Cleared, not disposed, in onDestroyView, so subclasses can add new subscriptions when a
     * later view is created.
     */
    protected CompositeDisposable mDisposables = new CompositeDisposable();

    @NonNull
    public KSRootActivity getRootActivity() {
        // Throws before onCreate or under a host that is not a KSRootActivity; code that can
        // handle null should read the field instead.
        if (mRootActivity!=null){
            return mRootActivity;
        } else throw new IllegalStateException("mRootActivity is null.");
    }

    /*
     * Lifecycle
     */

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof KSRootActivity) {
            this.mRootActivity = (KSRootActivity)activity;
            this.mConfiguration = this.mRootActivity.getAppConfiguration();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.mDisposables.clear();
    }

    @Nullable
    @Override
    public String getTitle(@NonNull Context context) { return null; }

}
