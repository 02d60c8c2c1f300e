/*
 * Shows one featured issue as a blurred background image, a cover, an issue label, a title, an
 * action button and a version picker button. onMeasure compares the available width with a
 * configured threshold and picks layoutCompact or layoutLarge. Both place children by absolute X/Y
 * and by writing their layout params, and super.onMeasure then measures the children with those
 * params. setIssue fills the children from the issue, counts the title's in-catalog versions in
 * Realm to decide whether the version button shows, and registers this view with the issue tracker
 * so that status callbacks refresh the action button. Picking a version in the dialog notifies the
 * optional listener and emits a KIOSK_PRESENT_VERSION event.
 */
package com.evdarix.mlks.core.ui.issue;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.context.RequestContext;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCVersion;
import com.evdarix.mlks.R;
import com.evdarix.mlks.config.KSConfiguration;
import com.evdarix.mlks.core.KSRootActivity;
import com.evdarix.mlks.core.events.KSEvent;
import com.evdarix.mlks.core.ui.form.KSButtonPrimary;
import com.evdarix.mlks.core.utilities.issue.KSIssueTracker;
import com.evdarix.mlks.utils.KSActionsUtils;
import com.evdarix.mlks.utils.Utils;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;

/**
 * The only constructor takes a KSRootActivity rather than the standard (Context, AttributeSet)
 * pair, so this view is built in code and cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
public final class KSFrontIssueView extends FrameLayout implements KCIssue.ContextListener, KCIssueRelease.ContextListener {

    /**
     * Supplies the app configuration, the KCContext and the event stream that every method here
     * reads.
     */
    public final KSRootActivity activity;
    public final TextView issueTextView;
    public final TextView titleView;
    public final KSButtonPrimary actionButton;
    public final KSCoverView coverView;
    public final ImageView backgroundView;
    /**
     * The issue currently shown, or null before the first non-null setIssue; setIssue compares its
     * mid to skip rebinding the same issue.
     */
    public KCIssue issue;
    /**
     * Optional; when null, choosing a version in the dialog only emits the kiosk event.
     */
    public OnSelectVersionListerer versionListener;
    /**
     * Shown only when setIssue counts more than one in-catalog version for the issue's title.
     */
    public final KSButtonPrimary versionButton;

    //**********************************************************************************************
    //region CONSTRUCTORS
    //**********************************************************************************************

    public KSFrontIssueView(@NonNull KSRootActivity activity) {

        super(activity);

        this.activity = activity;

        KSConfiguration configuration = activity.getAppConfiguration();

        // The background is added first, and FrameLayout draws children in insertion order, so it
        // sits beneath every other child.
        backgroundView = new ImageView(activity);
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The placeholder color stays visible until Glide loads a blurred cover, which setIssue
        // requests only when the blurred background is enabled.
        backgroundView.setBackgroundColor(configuration.kioskBlurredBackgroundPlaceHolderColor());
        addView(backgroundView);

        issueTextView = new TextView(activity);
        issueTextView.setTextColor(configuration.frontIssueColor());
        issueTextView.setTextSize(configuration.frontIssueFontSize());
        issueTextView.setTypeface(configuration.frontIssueFontFace(activity));
        issueTextView.setSingleLine();
        issueTextView.setEllipsize(TextUtils.TruncateAt.END);
        addView(issueTextView);

        titleView = new TextView(activity);
        titleView.setTextColor(configuration.frontIssueTitleColor());
        titleView.setTextSize(configuration.frontIssueTitleFontSize(activity));
        titleView.setTypeface(configuration.frontIssueTitleFontFace());
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView);

        actionButton = new KSButtonPrimary(activity);
        addView(actionButton);

        coverView = new KSCoverView(activity, 2);
        coverView.setBorder(0);
        coverView.setGravity(Gravity.CENTER);
        addView(coverView);

        versionButton = new KSButtonPrimary(activity);
        // Given explicit wrap-content params because both layout methods overwrite its width and
        // height through getLayoutParams().
        versionButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        versionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectVersionDialog();
            }
        });
        // Hidden until setIssue finds at least two versions to choose from.
        versionButton.setVisibility(View.GONE);
         // The drawable is wrapped so the tint applies to the compat wrapper, and tinting it with
         // the primary button text color matches the arrow to the button label.
         Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(activity, R.drawable.ic_keyboard_arrow_down_black_24dp));
         DrawableCompat.setTint(drawable, configuration.themePrimaryButtonTextColor());
        versionButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        addView(versionButton);

    }

    //endregion

    //**********************************************************************************************
    //region LAYOUT UTILS
    //**********************************************************************************************

    public final void layoutCompact(int widthMeasureSpec, int heightMeasureSpec) {

        // Single column: the cover sits on top, with the issue text and, when visible, the version
        // button below it; the title and action button are hidden. With height 600, padding 16,
        // spacing 8, text 40 and button 48: height becomes 560, then 504; cover height
        // 504-16-8-16=464; text Y=488; button Y=536, so the button ends at 584, one padding above
        // the bottom.
        Context context = getContext();

        if (context == null) {
            return;
        }

        KSConfiguration configuration = activity.getAppConfiguration();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int padding = configuration.themeDefaultPadding(context);
        int spacing = configuration.themeDefaultSpacing(context);

        titleView.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);

        issueTextView.setGravity(Gravity.CENTER);
        versionButton.setGravity(Gravity.CENTER);
        // Issue text.
        issueTextView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The text is measured before the cover is sized because its height is taken out of the
        // space left for the cover.
        measureChild(issueTextView, widthMeasureSpec, heightMeasureSpec);
        // Cover layout.
        height -= issueTextView.getMeasuredHeight();
        // When the version button is gone, its height and spacing are not reserved, so the cover
        // grows by that amount.
        if (versionButton.getVisibility() == View.VISIBLE) {
            versionButton.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            measureChild(versionButton, widthMeasureSpec, heightMeasureSpec);
            height -= versionButton.getMeasuredHeight() + spacing;
        }
        coverView.setX(padding);
        coverView.setY(padding);
        coverView.getLayoutParams().width = width - (padding * 2);
        coverView.getLayoutParams().height = height - padding - spacing - padding;
        // Issue text and version button below the cover.
        height = coverView.getLayoutParams().height + spacing;
        issueTextView.setX(padding);
        issueTextView.setY(height + padding);
        issueTextView.getLayoutParams().width = width - (padding * 2);
        issueTextView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        height += issueTextView.getMeasuredHeight() + spacing;
        versionButton.setX(padding);
        versionButton.setY(height + padding);
        versionButton.getLayoutParams().width = width - (padding * 2);
        versionButton.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

    }

    public final void layoutLarge(int widthMeasureSpec, int heightMeasureSpec) {
        // Two halves: the cover fills the left half, and the right column is stacked upward from
        // the bottom in the order action button, version button, issue text, title. With width
        // 1000, height 500 and padding 24: the cover is 452x452 at (24,24); a 48px action button
        // sits at Y=428, and the right column starts at X=524 with width 452.
        Context context = getContext();

        if (context == null) {
            return;
        }

        KSConfiguration configuration = activity.getAppConfiguration();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Uses 1.5 times the default padding, rounded, so 16 becomes 24.
        int padding = Math.round(configuration.themeDefaultPadding(context) * 1.5f);
        int spacing = configuration.themeDefaultSpacing(context);
        int initialHeight = height;
        int initialWidth = width / 2;
        // Views on the right are stacked upward from the bottom padding.
        height -= padding;

        titleView.setVisibility(View.VISIBLE);

        if (configuration.frontIssueViewDisplayActionButton()) {
            // The action button is visible here only when it has text and an issue is set;
            // otherwise it is hidden.
            if (!actionButton.getText().equals("") && issue != null) {
                actionButton.setVisibility(View.VISIBLE);
            } else {
                actionButton.setVisibility(View.GONE);
            }
        } else {
            actionButton.setVisibility(View.GONE);
        }

        issueTextView.setGravity(Gravity.LEFT);
        versionButton.setGravity(Gravity.LEFT);
        // Cover layout.
        coverView.setX(padding);
        coverView.setY(padding);
        coverView.getLayoutParams().width = initialWidth - (padding * 2);
        coverView.getLayoutParams().height = initialHeight - (padding * 2);
        // Action button.
        if (actionButton.getVisibility() == View.VISIBLE) {
            // A spec of 0 is UNSPECIFIED with size 0, so the button measures to its natural size,
            // which is then fixed into its params.
            actionButton.measure(0, 0);
            actionButton.getLayoutParams().width = actionButton.getMeasuredWidth();
            actionButton.getLayoutParams().height = actionButton.getMeasuredHeight();
            actionButton.setX(padding + initialWidth);
            // Bottom-aligned to the running height, which then drops by the button height plus
            // spacing so the next view stacks above it.
            actionButton.setY(height - actionButton.getMeasuredHeight());
            height -= actionButton.getMeasuredHeight() + spacing;
        }
        if (versionButton.getVisibility() == View.VISIBLE) {
            versionButton.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            measureChild(versionButton, widthMeasureSpec, heightMeasureSpec);
            versionButton.setX(padding + initialWidth);
            versionButton.setY(height - versionButton.getMeasuredHeight());
            versionButton.getLayoutParams().width = width - initialWidth - (padding * 2);
            height -= versionButton.getMeasuredHeight() + spacing;
        }
        // Issue text.
        issueTextView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Measured after the buttons so that its Y can be set from what remains of the height.
        measureChild(issueTextView, widthMeasureSpec, heightMeasureSpec);
        issueTextView.setX(padding + initialWidth);
        issueTextView.setY(height - issueTextView.getMeasuredHeight());
        issueTextView.getLayoutParams().width = width - initialWidth - (padding * 2);
        height -= issueTextView.getMeasuredHeight();
        // Title text.
        titleView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        measureChild(titleView, widthMeasureSpec, heightMeasureSpec);
        titleView.setX(padding + initialWidth);
        titleView.setY(height - titleView.getMeasuredHeight());
        titleView.getLayoutParams().width = width - initialWidth - (padding * 2);

    }

    //endregion

    //**********************************************************************************************
    //region ACCESSORS
    //**********************************************************************************************

    @Nullable
    public KCIssue getIssue() {
        return issue;
    }

    @NonNull
    public KSCoverView getmCoverView() {
        return coverView;
    }

    //endregion

    //**********************************************************************************************
    //region VIEW LIFE-CYCLE
    //**********************************************************************************************

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // A width below the threshold selects the compact layout; a null context falls through to
        // layoutLarge, which then returns without doing anything.
        Context context = getContext();
        int width = MeasureSpec.getSize(widthMeasureSpec);

        if (context != null && width < activity.getAppConfiguration().frontIssueLargeLayoutThreshold(context)) {
            layoutCompact(widthMeasureSpec, heightMeasureSpec);
        } else {
            layoutLarge(widthMeasureSpec, heightMeasureSpec);
        }

        // Measures the children with the params just written and sets this view's own size from
        // the specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    //endregion

    //**********************************************************************************************
    //region METHODS
    //**********************************************************************************************

    public void setIssue(@Nullable KCIssue issue) {

        // Returns early when there is no context, when old and new are both null, or when the new
        // issue has the same mid as the current one, so changed data under the same mid is not
        // rebound. Passing null clears the field, but the children keep the previous issue's
        // content.
        Context context = getContext();

        if (context == null || (issue == null && this.issue == null) || (this.issue != null && issue != null && issue.getMid().equals(this.issue.getMid()))) {
            return;
        }

        this.issue = issue;

        if (this.issue == null) {
            return;
        }

        KSConfiguration configuration = activity.getAppConfiguration();
        KCContext kcContext = activity.getKCContext();
        // The meaning of the second argument to the cover view is not shown here.
        coverView.setIssue(this.issue, true);
        issueTextView.setText(configuration.frontIssueTextForIssue(this.issue));
        // The title and version texts are overwritten only when the parent version (and its title)
        // exist; otherwise they keep the earlier text.
        if (issue.getParentVersion() != null && issue.getParentVersion().getParentTitle() != null) {
            titleView.setText(configuration.frontIssueTitleTextForTitle(issue.getParentVersion().getParentTitle()));
        }
        if (issue.getParentVersion() != null) {
            versionButton.setText(issue.getParentVersion().getName());
        }
        // Counts versions whose parent title has the same objectId and that are in the catalog;
        // the dialog uses the same query, so a count of 2 gives two choices, and 0 or 1 hides the
        // button.
        long nb = 0;
        if (this.issue.getParentVersion() != null && this.issue.getParentVersion().getParentTitle() != null) {
            nb = com.evdarix.lib.mlkc.utilities.Utils.getRealmInstance().where(KCVersion.class).equalTo("parentTitle.objectId", this.issue.getParentVersion().getParentTitle().getObjectId()).equalTo("inCatalog", true).count();
        }
        versionButton.setVisibility(nb > 1 ? View.VISIBLE : View.GONE);

        // The cover is blurred and color-filtered into the background; the disk cache keeps both
        // the source and the transformed result.
        if (configuration.kioskEnableBlurredBackground()) {
            RequestOptions requestOptions = new RequestOptions().dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transforms(
                            new BlurTransformation(35, 7),
                            new ColorFilterTransformation(configuration.frontIssueViewBackgroundColorFilter())
                    );
            Glide.with(context).load(KCIssue.cover(this.issue)).apply(requestOptions).into(backgroundView);
        }

        // The click listener is set again on every bind; it reads the issue field when clicked.
        actionButton.setOnClickListener(this::onActionButtonClick);
        // Sets the button text before the button is shown, because layoutLarge hides the action
        // button while its text is empty.
        Utils.updateActionButtonText(configuration, kcContext, this.issue, actionButton);
        Utils.updateActionButtonVisibility(configuration, this.issue, actionButton);

        // The tracker watches the default release, so download status changes also reach the
        // callbacks below.
        KCIssueRelease release = KCIssue.getDefaultRelease(kcContext, this.issue);

        KSIssueTracker.getInstance(kcContext).addWeakListener(this.issue, release, this);

    }

    /**
     * Nothing to release; a later setIssue with a different mid overwrites the content.
     */
    public void recycle() {

        // Nothing to do here.

    }

    public final void onActionButtonClick(View v) {

        // Passes the cover's image view along with the request and attaches no extra request
        // context.
        KSActionsUtils.requestIssueContent(activity, issue, RequestContext.none(), coverView.getImageView());

    }

    public void showSelectVersionDialog() {
        // Builds the picker only when the issue has a parent version with a parent title. The item
        // order follows the RealmResults, so the clicked index maps straight back to the version.
        Context context = getContext();

        if (context == null) {
            return;
        }

        if (issue != null && issue.getParentVersion() != null && issue.getParentVersion().getParentTitle() != null) {
            RealmResults<KCVersion> versions = com.evdarix.lib.mlkc.utilities.Utils.getRealmInstance().where(KCVersion.class).equalTo("parentTitle.objectId", this.issue.getParentVersion().getParentTitle().getObjectId()).equalTo("inCatalog", true).findAll();
            List<String> names = new ArrayList<>();
            for (KCVersion obj: versions)
                names.add(obj.getName());
            AlertDialog versionPicker = new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.ks_kiosk_version_picker_title))
                    .setItems(names.toArray(new CharSequence[names.size()]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (versionListener != null) {
                                // The listener runs before the event is emitted; both use the same
                                // chosen version.
                                versionListener.onSelectVersion(versions.get(which));
                            }
                            Map<String, Object> params = new HashMap<>(1);
                            // The event identifies the version only by its mid.
                            params.put("versionMid", versions.get(which).getMid());
                            activity.getKSEvents().onNext(new KSEvent(KSEvent.Event.KIOSK_PRESENT_VERSION, params));
                        }
                    })
                    .setNegativeButton(context.getString(R.string.ks_kiosk_version_picker_cancel), null).show();
            // -2 is DialogInterface.BUTTON_NEGATIVE; getButton only returns the button after
            // show(), so the color must be set after the dialog is shown.
            versionPicker.getButton(-2).setTextColor(activity.getAppConfiguration().themeMainTextColor());
        }
    }

    //endregion

    public void setOnSelectVersionListener(OnSelectVersionListerer versionListener) {
        // Replaces any earlier listener; passing null turns the callback off.
        this.versionListener = versionListener;

    }

    //**********************************************************************************************
    //region ISSUE STATUS CHANGED
    //**********************************************************************************************

    @Override
    public void contextDidChangeStatusOfIssue(KCIssue issue, KCIssue.Status status) {

        // The issue argument is ignored; the button is refreshed from the currently bound issue,
        // so any tracked change updates it.
        Utils.updateActionButtonText(activity.getAppConfiguration(), activity.getKCContext(), this.issue, actionButton);
        Utils.updateActionButtonVisibility(activity.getAppConfiguration(), this.issue, actionButton);

    }

    @Override
    public void contextDidChangeStatusOfIssueRelease(KCIssue issue, KCIssueRelease issueRelease, KCIssueRelease.Status status) {

        Utils.updateActionButtonText(activity.getAppConfiguration(), activity.getKCContext(), this.issue, actionButton);
        Utils.updateActionButtonVisibility(activity.getAppConfiguration(), this.issue, actionButton);

    }

    //endregion

    //**********************************************************************************************
    //region FRONT ISSUE VIEW HOLDER
    //**********************************************************************************************

    public static class Holder extends RecyclerView.ViewHolder {

        //******************************************************************************************
        //region PROPERTIES
        //******************************************************************************************

        public final KSFrontIssueView frontIssueView;

        //endregion

        //******************************************************************************************
        //region CONSTRUCTORS
        //******************************************************************************************

        public Holder(@NonNull KSFrontIssueView frontIssueView) {

            // Wraps the view for RecyclerView; getHeaderView returns the same instance.
            super(frontIssueView);

            this.frontIssueView = frontIssueView;

        }

        //endregion

        //******************************************************************************************
        //region ACCESSORS
        //******************************************************************************************

        @NonNull
        public KSFrontIssueView getHeaderView() {

            return frontIssueView;

        }

        //endregion

    }

    /**
     * Called from the version dialog with the KCVersion the user picked.
     */
    public interface OnSelectVersionListerer {
        void onSelectVersion(KCVersion v);
    }
    //endregion

}
