/*
 * newInstance stores the URL and title in arguments, onCreate restores them from saved state or
 * from those arguments, and the URL is passed to setURL each time a view is created or reload is
 * called.
 */
package com.evdarix.mlks.module.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

/**
 * Dialog fragment displaying a web page, with its title shown in the toolbar.
 */
public class KSWebViewDialogFragment extends KSBaseWebViewDialogFragment
{
    /**
     * Defaults to empty and is passed to setURL unchanged by onViewCreated and reload.
     */
    @NonNull
    protected String mUrl = "";

    @NonNull
    protected String mTitle = "";

    /*
     * Overridden methods
     */

    @Override
    public String getTitle(@NonNull Context context) { return mTitle; }

    /*
     * Life Cycle
     */

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over arguments, so values written by onSaveInstanceState,
        // including a title changed through setTitle, survive recreation.
        if (savedInstanceState==null) {
            // Get arguments
            savedInstanceState = getArguments();
        }
        // Missing keys fall back to empty strings.
        mUrl = savedInstanceState.getString("URL", "");
        mTitle = savedInstanceState.getString("TITLE", "");
        if (mTitle!=null) {
            FragmentActivity activity = getActivity();
            // The activity title is set to this title too, so an embedded instance also changes
            // the host's title.
            if (activity!=null)
                activity.setTitle(mTitle);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("URL", this.mUrl);
        outState.putString("TITLE", this.mTitle);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading waits until the view exists, and each newly created view loads the stored URL
        // again.
        setURL(this.mUrl);
    }

    /**
     * Public methods
     * */

    public void reload() {
        setURL(mUrl);
    }

    @NonNull
    public static KSWebViewDialogFragment newInstance(String URL, String title)
    {
        Bundle bundle = new Bundle();
        bundle.putString("URL",URL);
        bundle.putString("TITLE",title);
        KSWebViewDialogFragment fragment = new KSWebViewDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setTitle(@NonNull String title) {
        // Only stores the value: getTitle returns it when the next view builds its toolbar, and
        // onSaveInstanceState saves it; the current toolbar and activity title stay as they are.
        this.mTitle = title;
    }

}
