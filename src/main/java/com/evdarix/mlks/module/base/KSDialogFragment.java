/*
 * Base for screens that can be shown either as a dialog or embedded in a KSRootActivity. The
 * fragment framework calls onCreateDialog only in dialog mode, and that call sets dialogMode,
 * which makes onCreateView add a toolbar and makes the dismiss methods act. Subclasses supply the
 * body through onCreateContentView, and may override getTitle and isBackIconDisplayed to fill the
 * toolbar.
 */
package com.evdarix.mlks.module.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.evdarix.mlks.AppResources;
import com.evdarix.mlks.config.KSConfiguration;
import com.evdarix.mlks.core.KSRootActivity;

public abstract class KSDialogFragment extends DialogFragment implements KSModuleInterface
{
    /**
     * Set in onCreate only when the host is a KSRootActivity; otherwise it stays null and
     * onCreateView builds no view.
     */
    @Nullable
    protected KSRootActivity mRootActivity;

    /**
     * Dialog mode management
     */

    public boolean dialogMode = false;

    @Override
    public void dismiss() {
        // Outside dialog mode dismissing does nothing, so embedded users must remove the fragment
        // themselves, as KSMemberFragment.closeDialog does by popping the back stack.
        if (dialogMode) super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (dialogMode) super.dismissAllowingStateLoss();
    }

    /**
     * dialogMode is set true in onCreateDialog and never reset, so false means the fragment was
     * added as an embedded fragment.
     */
    public boolean isDialog() {
        return this.dialogMode;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof KSRootActivity) {
            mRootActivity = (KSRootActivity)activity;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The flag must be set here because onCreateDialog runs before onCreateView, which reads
        // it to decide on the toolbar.
        this.dialogMode = true;
        // The style is applied before super builds the dialog, so the dialog is created with the
        // no-title theme.
        setStyle(DialogFragment.STYLE_NO_TITLE,  android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        if (context == null || mRootActivity == null) return null;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Toolbar colours come from the app configuration, and the title is read once when the
        // view is built.
        if (this.dialogMode) {
            KSConfiguration configuration = mRootActivity.getAppConfiguration();
            Toolbar toolbar = new Toolbar(context);
            toolbar.setBackgroundColor(configuration.navigationTintColor(mRootActivity.getApplicationContext()));
            toolbar.setTitleTextColor(configuration.navigationTintColorComplement());
            toolbar.setTitle(getTitle(mRootActivity));
            if (isBackIconDisplayed()) {
                toolbar.setNavigationIcon(AppResources.drawable.ic_arrow_back_white_24dp);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This click handler is only attached in dialog mode, where dismiss is
                        // active.
                        dismiss();
                    }
                });
            }
            layout.addView(toolbar);
        }
        // The subclass content sits below the toolbar, if there is one, in the vertical layout.
        layout.addView(onCreateContentView(inflater, layout, savedInstanceState));
        return layout;
    }

    @Nullable
    public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Defaults to no back arrow; subclasses override it to show one that dismisses the dialog.
     */
    public boolean isBackIconDisplayed() { return false; }

    @Nullable
    @Override
    public String getTitle(@NonNull Context context) { return null; }

}
