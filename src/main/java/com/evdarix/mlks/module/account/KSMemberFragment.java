/*
 * Hosts the account screen either as a dialog or embedded in the root activity, and swaps its
 * single child between a login screen and a member-info screen. onStart queries Realm for an
 * authenticated main member, and updateContent picks the child, commits it only when its class
 * changes, then emits a present-login or present-account event. While its view exists it is
 * registered with the remote repository. Authenticate and logout callbacks toggle a loading
 * overlay, show messages and close the screen. A delayed subscription to connected-member changes
 * also closes the screen once the member differs from the one captured when the instance was
 * built.
 */
package com.evdarix.mlks.module.account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.evdarix.dependencyinjection.repository.remoteV4.RemoteV4Repository;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.operations.base.KCOperation;
import com.evdarix.lib.mlkc.operations.base.KcOperationStatus;
import com.evdarix.lib.mlkc.utilities.Optional;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.lib.mlkc.utilities.logger.Log;
import com.evdarix.mlks.AppResources;
import com.evdarix.mlks.core.KSApplication;
import com.evdarix.mlks.core.KSRootActivity;
import com.evdarix.mlks.core.events.KSEvent;
import com.evdarix.mlks.core.ui.loading.KSLoadingView;
import com.evdarix.mlks.module.base.KSDialogFragment;
import com.evdarix.mlks.module.base.KSFragment;
import com.evdarix.mlks.module.base.KSModuleContainerInterface;
import com.evdarix.mlks.module.login.LoginFragment;
import com.evdarix.networking.v4.model.dto.base.NetworkErrorResponseV4;
import com.evdarix.networking.v4.model.dto.base.NetworkResponseV4;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class KSMemberFragment extends KSDialogFragment implements KSModuleContainerInterface, RemoteV4Repository.APIRequestListener {

    public static final String TAG = "KSMemberFragment";
    /**
     * Computed once when the class loads, so every instance gives its child container the same id,
     * and updateContent replaces the child by that id.
     */
    public static final int containerId = View.generateViewId();

    /**
     * Assigned in onCreate and disposed in onDestroy; it stays null if onCreate never ran.
     */
    public Disposable memberSubscription = null;
    /**
     * The child shown in contentLayout, compared by class name in updateContent so a screen of the
     * same kind is not committed again.
     */
    public Fragment currentFragment;
    /**
     * Realm result of members flagged both main and authenticated, re-queried on each onStart; a
     * valid empty result selects the login screen.
     */
    public RealmResults mainMemberResults;
    /**
     * Read once at construction and never refreshed, so onMemberChanged always compares new values
     * against the member present when this instance was built.
     */
    public final KCMember member = KCMember.getMainAuthenticatedMember();

    public FrameLayout contentLayout;
    public KSLoadingView loadingView;

    public static KSMemberFragment newInstance() {
        KSMemberFragment fragment = new KSMemberFragment();
        return fragment;
    }

    /**
     * Closes 100 ms later when a member appears where there was none, or when the new value differs
     * from the captured member. Stays open when both are null or when the captured member equals
     * the new one.
     */
    public final void onMemberChanged(Optional member)
    {
        if (this.member == null && member.getValue() == null) return;
        if (this.member != null && this.member.equals(member.getValue())) return;
        // getView() is null before the view is built and after it is destroyed, and then nothing
        // is scheduled; posting through the view runs the close on the main thread after 100 ms.
        if (getView()!=null) getView().postDelayed(this::closeDialog, 100);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With forced login configured and no authenticated main member, the drawer is locked and
        // the dialog cannot be cancelled, so the user must log in; a successful authentication
        // unlocks the drawer again.
        if (mRootActivity.getAppConfiguration().memberForceLogin() && KCMember.getMainAuthenticatedMember() == null) {
            ((KSRootActivity)getActivity()).lockNavigationDrawer();
            setCancelable(false);
        }

        // delay without a scheduler re-emits on RxJava's computation scheduler, so onMemberChanged
        // receives each change one second late on that thread and posts the close back through the
        // view.
        this.memberSubscription = ((KSApplication)mRootActivity.getApplication()).getDependencies().getMemberStore().observeOnConnectedMemberChanges()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .delay(1, TimeUnit.SECONDS)
                .subscribe(this::onMemberChanged);
    }

    @Nullable
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without the root activity no content is built; the base onCreateView has already
        // returned null in that case before calling this.
        if (this.mRootActivity == null) {
            return null;
        }
        FrameLayout layout = new FrameLayout(mRootActivity);

        // The id lets the child transaction in updateContent target this container.
        this.contentLayout = new FrameLayout(mRootActivity);
        this.contentLayout.setId(containerId);
        this.contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        this.loadingView = new KSLoadingView(this.mRootActivity);
        this.loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Stays hidden until an authenticate or logout operation reports STARTED.
        this.loadingView.setVisibility(View.GONE);

        // The loading view is added after the content, so it draws on top and covers the child
        // while visible.
        layout.addView(this.contentLayout);
        layout.addView(this.loadingView);

        // Paired with removal in onDestroyView, so operation callbacks arrive only while this view
        // exists.
        RemoteV4Repository.INSTANCE.getListeners().add(this);
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.memberSubscription != null) this.memberSubscription.dispose();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRootActivity != null) {
            // Sent whenever the view is torn down with a root activity set, including after a
            // successful login or logout has closed the screen.
            mRootActivity.getKSEvents().onNext(new KSEvent(KSEvent.Event.CORE_CANCELLED_LOGIN, null));
        }
        RemoteV4Repository.INSTANCE.getListeners().remove(this);
    }

    /*
     * onStart
     */

    @Override
    public void onStart() {
        super.onStart();
        RealmQuery query = Utils.getRealmInstance().where(KCMember.class);
        // Field names are matched as strings against the KCMember model; the query is rebuilt on
        // each start and replaces the previous result.
        this.mainMemberResults = query.equalTo("isMainMember", Boolean.TRUE).equalTo("isAuthenticated", Boolean.TRUE).findAll();
        updateContent();
    }

    /*
     * Update
     */

    public final void updateContent() {
        if (mRootActivity == null) return;
        KSFragment fragment;
        // Login is chosen only for a valid, empty result; a null or invalidated result falls
        // through to member info. For example, if updateContent ran before onStart set the field,
        // it would pick KSMemberInfoFragment.
        if (mainMemberResults != null && mainMemberResults.isValid() && mainMemberResults.size() == 0) {
            fragment = LoginFragment.Companion.newInstance();
        }
        else {
            fragment = new KSMemberInfoFragment();
        }
        // Needs contentLayout from onCreateContentView. For example, two starts in a row with no
        // member both pick LoginFragment, but only the first commits, because the second has the
        // same class name.
        if (contentLayout != null && (currentFragment == null || !currentFragment.getClass().getName().equals(fragment.getClass().getName()))) {
            this.currentFragment = fragment;
            // commitAllowingStateLoss lets the replace go through even after the activity has
            // saved its state; a state save that follows it does not include this change.
            getChildFragmentManager().beginTransaction().setReorderingAllowed(false).replace(contentLayout.getId(), this.currentFragment).commitAllowingStateLoss();
            PublishSubject<KSEvent> ksEvents = mRootActivity.getKSEvents();
            if (fragment instanceof LoginFragment) {
                ksEvents.onNext(new KSEvent(KSEvent.Event.CORE_PRESENT_LOGIN, null));
            }
            else {
                ksEvents.onNext(new KSEvent(KSEvent.Event.CORE_PRESENT_ACCOUNT, null));
            }
            // The activity title follows the chosen child's getTitle, not this fragment's account
            // title.
            mRootActivity.setTitle(fragment.getTitle(mRootActivity));
        }
    }

    public void closeDialog() {
        // KSDialogFragment.dismissAllowingStateLoss does nothing outside dialog mode, so an
        // embedded instance closes by popping the activity's back stack instead.
        if (this.isDialog()) { this.dismissAllowingStateLoss(); }
        else { this.mRootActivity.getSupportFragmentManager().popBackStack(); }
    }

    public final void updateLoading(@NonNull KcOperationStatus operationStatus) {
        // Every status other than STARTED hides the overlay, including FAILED and SUCCEEDED;
        // loadingView is set before this listener is registered.
        if (operationStatus == KcOperationStatus.STARTED) loadingView.setVisibility(View.VISIBLE);
        else loadingView.setVisibility(View.GONE);
    }

    @Override
    public Fragment getCurrentFragment() {
        return this.currentFragment;
    }

    @NonNull
    @Override
    public String getTitle(@NonNull Context context) {
        return context.getString(AppResources.string.ks_account_title);
    }

    /*
     * APIRequestListener
     */

    @Override
    public void onRequestChangeListener(@NotNull KCOperation operation, @NotNull KcOperationStatus operationStatus, @org.jetbrains.annotations.Nullable NetworkResponseV4<?> networkResponse, @org.jetbrains.annotations.Nullable Throwable networkFailure) {
        Log.d(TAG, "onRequestChangeListener: "+operation+" ,status: "+operationStatus);
        // Only authenticate and logout operations change anything; all other operations are only
        // logged.
        switch (operation) {
            case AUTHENTICATE_MEMBER:
                updateLoading(operationStatus);
                if (mRootActivity != null) {
                    if (operationStatus == KcOperationStatus.FAILED) {
                        // The failure event is emitted before a message is chosen, whatever the
                        // cause of the failure.
                        mRootActivity.getKSEvents().onNext(new KSEvent(KSEvent.Event.CORE_FAIL_LOGIN, null));
                        // Error codes are read only from a NetworkErrorResponseV4; any other
                        // throwable, or null, gets the generic failure text.
                        if (networkFailure instanceof NetworkErrorResponseV4) {
                            String forgottenPasswordMessageText = getString(AppResources.string.login_forgotten_password_error_message);
                            NetworkErrorResponseV4 networkErrorResponse = (NetworkErrorResponseV4)networkFailure;
                            // MAX_IP and forgotten password are each matched against their own
                            // error code.
                            if (networkErrorResponse.getErrorCode() == KCOperation.Error.MAX_IP.getErrorCode()) {
                                mRootActivity.showMessage(AppResources.string.ks_core_popup_error_title, AppResources.string.ks_core_popup_fail_authentication_text_maxip);
                            } else if (!(forgottenPasswordMessageText.isEmpty()) && networkErrorResponse.getErrorCode() == KCOperation.Error.FORGOTTEN_PASSWORD.getErrorCode()) {
                                // The forgotten-password message is used only when its resource
                                // text is non-empty; otherwise that error code also gets the
                                // generic text.
                                mRootActivity.showMessage(AppResources.string.ks_core_popup_error_title, AppResources.string.login_forgotten_password_error_message);
                            } else {
                                mRootActivity.showMessage(AppResources.string.ks_core_popup_error_title, AppResources.string.ks_core_popup_fail_authentication_text);
                            }
                        } else {
                            mRootActivity.showMessage(AppResources.string.ks_core_popup_error_title, AppResources.string.ks_core_popup_fail_authentication_text);
                        }
                    } else if (operationStatus == KcOperationStatus.SUCCEEDED) {
                        // On success the drawer locked in onCreate is released, the screen closes,
                        // and then finish-login is emitted with the current authenticated main
                        // member under the key "member".
                        mRootActivity.unlockNavigationDrawer();
                        Toast.makeText(this.mRootActivity, AppResources.string.ks_core_popup_success_authentication_text, Toast.LENGTH_LONG).show();
                        closeDialog();
                        Map<String, Object> params = new HashMap<>(1);
                        params.put("member", KCMember.getMainAuthenticatedMember());
                        mRootActivity.getKSEvents().onNext(new KSEvent(KSEvent.Event.CORE_FINISH_LOGIN, params));
                    }
                }
                break;
            case LOGOUT_MEMBER:
                updateLoading(operationStatus);
                if (operationStatus == KcOperationStatus.SUCCEEDED) {
                    // Logout clears these two stored values; apply writes them in the background.
                    // requireContext throws IllegalStateException if the fragment is no longer
                    // attached when the callback arrives.
                    PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()
                            .putLong("SP_LAST_RAW_RIGHT_REFRESH_TIME", 0L)
                            .putBoolean("RSS_IS_LOGGED", false)
                            .apply();
                    if (mRootActivity != null) {
                        // Closing happens before the finish-logout event, and both are skipped
                        // when no root activity is set.
                        closeDialog();
                        mRootActivity.getKSEvents().onNext(new KSEvent(KSEvent.Event.CORE_FINISH_LOGOUT, null));
                    }
                }
                break;
            default:
                break;
        }
    }
}
