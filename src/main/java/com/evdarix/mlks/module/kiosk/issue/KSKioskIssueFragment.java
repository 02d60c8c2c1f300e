/*
 * Hosts the kiosk page for one issue as a KSKioskIssueContentView inside a ScrollView. Only the
 * issue's object id passes through the fragment arguments and the saved state, and onCreate looks
 * the issue up again in Realm. onCreateView builds the content view only when that lookup returned
 * a valid issue and the host is a KSRootActivity; otherwise the scroll view is left empty.
 * onDestroyView recycles the content view, and onStart copies the issue's text into the activity
 * title.
 */
package com.evdarix.mlks.module.kiosk.issue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.lib.mlkc.utilities.logger.Log;
import com.evdarix.mlks.core.KSRootActivity;
import com.evdarix.mlks.module.base.KSModuleInterface;

public final class KSKioskIssueFragment extends Fragment implements KSModuleInterface {

    // region Constants

    public static final String TAG = "KSKioskIssueFragment";

    /**
     * The same key is used for both the arguments and the saved state, so onCreate reads either
     * source the same way.
     */
    private final static String ARG_ISSUE_ID = "ISSUE_OBJECT_ID";

    // endregion

    // region Public static

    @NonNull
    public static KSKioskIssueFragment newInstance(@NonNull final KCIssue issue) {
        // Only the object id goes into the bundle; onCreate rebuilds the issue from it.
        final KSKioskIssueFragment fragment = new KSKioskIssueFragment();

        final Bundle arguments = new Bundle();
        arguments.putString(ARG_ISSUE_ID, issue.getObjectId());

        fragment.setArguments(arguments);
        return fragment;
    }

    // endregion

    // region Properties

    public KCIssue issue;

    public ScrollView scrollView;

    public KSKioskIssueContentView contentView;

    // endregion

    // region KSModuleInterface

    @Override
    public String getTitle(@NonNull final Context context) {
        // Falls back to the literal "Issue" when no issue was loaded.
        if (this.issue != null) {
            return this.issue.toString();
        }

        return "Issue";
    }

    // endregion

    // region Life cycle

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String issueClientKey = null;

        // Get issue object id from saved state or arguments
        if (savedInstanceState != null) {
            // Saved state takes precedence over the arguments; if it lacks the key because the
            // issue was invalid at save time, the arguments are not consulted and the issue stays
            // null.
            issueClientKey = savedInstanceState.getString(ARG_ISSUE_ID);
        } else if (this.getArguments() != null) {
            issueClientKey = this.getArguments().getString(ARG_ISSUE_ID);
        }

        // Get issue from Realm
        if (issueClientKey != null) {
            // Realm's findFirst returns null when no issue has this objectId, which leaves the
            // field null.
            this.issue = Utils.getRealmInstance().where(KCIssue.class).equalTo("objectId", issueClientKey).findFirst();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // We use a single scrollview here
        this.scrollView = new ScrollView(getContext());
        this.scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final FragmentActivity activity = this.getActivity();

        // Build issue content view
        if (!(this.issue == null || !this.issue.isValid()) && activity instanceof KSRootActivity) {
            this.contentView = new KSKioskIssueContentView((KSRootActivity) activity, this.issue);
            this.contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.scrollView.addView(this.contentView);
        } else {
            Log.w(TAG, "mIssue is null");
        }

        return this.scrollView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // contentView is null when onCreateView skipped building it.
        if (this.contentView != null) {
            this.contentView.recycle();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The id is saved only while the Realm object is valid; reading an invalidated object
        // would fail.
        if (this.issue != null && this.issue.isValid()) {
            outState.putString(ARG_ISSUE_ID, this.issue.getObjectId());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        final Activity activity = this.getActivity();
        final Context context = this.getContext();

        // The title is set only while the fragment is attached, when both the activity and the
        // context are non-null.
        if (activity != null && context != null) {
            activity.setTitle(this.getTitle(context));
        }
    }

    // endregion
}
