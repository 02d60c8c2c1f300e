/*
 * Shows news in the web-view dialog base class, titled from a string resource, with the page URL
 * read from the root activity's app configuration once the view has been created.
 */
package com.evdarix.mlks.module.news;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.mlks.R;
import com.evdarix.mlks.core.KSRootActivity;
import com.evdarix.mlks.module.base.KSBaseWebViewDialogFragment;

public final class KSNewsFragment extends KSBaseWebViewDialogFragment {

    @Override
    public String getTitle(@NonNull final Context context) {
        return context.getString(R.string.ks_news_title);
    }

    @Override
    public void onViewCreated(
            @NonNull final View view,
            @Nullable final Bundle savedInstanceState
    ) {
        super.onViewCreated(view, savedInstanceState);

        // Read into a local so the null check and the call use the same reference; with no root
        // activity, setURL is skipped and no news URL is set.
        KSRootActivity rootActivity = mRootActivity;
        if (rootActivity != null) {
            setURL(rootActivity.getAppConfiguration().newsUrl());
        }
    }
}
