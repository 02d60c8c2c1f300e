/*
 * Builds the kiosk page for one issue: a blurred copy of the cover across the top, the cover on
 * the left half, title and issue text plus a primary action button on the right half, and a
 * vertical column of detail rows below. The constructor creates and adds every child once and
 * registers this view with the issue tracker as a weak listener, so the two status callbacks can
 * refresh the button and the terms panel. onMeasure places each child by explicit x/y and by
 * rewriting its layout params, then reports a height that ends at the bottom of the details
 * column. The owner calls recycle when the view is discarded to clear the backdrop's image request
 * and recycle the cover.
 */
package com.evdarix.mlks.module.kiosk.issue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.context.RequestContext;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.utilities.logger.Log;
import com.evdarix.mlks.AppResources;
import com.evdarix.mlks.config.KSConfiguration;
import com.evdarix.mlks.core.KSRootActivity;
import com.evdarix.mlks.core.events.KSEvent;
import com.evdarix.mlks.core.ui.form.KSButtonDefault;
import com.evdarix.mlks.core.ui.form.KSButtonPrimary;
import com.evdarix.mlks.core.ui.issue.KSCoverView;
import com.evdarix.mlks.core.utilities.issue.KSIssueTracker;
import com.evdarix.mlks.core.utilities.model.KSTerm;
import com.evdarix.mlks.module.kiosk.issue.details.KSKioskIssueAddInsDetailView;
import com.evdarix.mlks.module.kiosk.issue.details.KSKioskIssuePreviewAndSummaryView;
import com.evdarix.mlks.module.kiosk.issue.details.KSKioskIssueTermsDetailView;
import com.evdarix.mlks.utils.KSActionsUtils;
import com.evdarix.mlks.utils.Utils;

import io.realm.RealmResults;

import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;

/**
 * The lint suppression is needed because the only constructor takes an activity and an issue
 * rather than the standard view constructor arguments, so this view cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
public final class KSKioskIssueContentView extends FrameLayout implements KCIssue.ContextListener, KCIssueRelease.ContextListener {

    // region Properties

    public final KSRootActivity activity;

    /**
     * Source of every displayed value; the listener callbacks ignore their issue argument and
     * reread this field instead.
     */
    public final KCIssue issue;

    public final KSCoverView coverView;

    public final KSButtonPrimary actionButton;

    /**
     * Null when, at construction, the issue already had rights or had no displayable terms;
     * updateTermsDetailViewVisibility then does nothing, so the panel cannot appear later for this
     * view.
     */
    @Nullable
    public final KSKioskIssueTermsDetailView termsDetailView;

    public final LinearLayout detailsLayout;

    public final TextView titleTextView;

    public final TextView issueTextView;

    public final ImageView backgroundView;

    // endregion

    // region Constructor

    public KSKioskIssueContentView(@NonNull final KSRootActivity activity, @NonNull final KCIssue issue) {
        super(activity);

        this.activity = activity;

        final KSConfiguration appConfiguration = activity.getAppConfiguration();
        final KCMember member = KCMember.getMainAuthenticatedMember();
        final KCContext context = activity.getKCContext();
        this.issue = issue;

        // Build background view
        this.backgroundView = new ImageView(activity);
        this.backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The placeholder colour is what shows when blurring is disabled or before the image
        // arrives.
        this.backgroundView.setBackgroundColor(appConfiguration.kioskBlurredBackgroundPlaceHolderColor());

        if (appConfiguration.kioskEnableBlurredBackground()) {
            RequestOptions requestOptions = new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);
            // Transformations run in order: a blur, then a translucent black colour filter over
            // the blurred image so the text drawn above it stays readable.
            requestOptions = requestOptions.transforms(new BlurTransformation(35, 7), new ColorFilterTransformation(0x44000000));

            // DiskCacheStrategy.ALL lets Glide reuse the cached source and the transformed result
            // when the page is shown again.
            Glide.with(activity).load(KCIssue.cover(issue)).apply(requestOptions).into(this.backgroundView);
        }

        this.addView(this.backgroundView);

        // Build cover view
        this.coverView = new KSCoverView(activity, 0);
        this.coverView.setIssue(issue);
        this.coverView.setBorder(0);
        this.coverView.getImageView().setBackgroundColor(Color.WHITE);
        this.coverView.setElevation(10);
        this.coverView.setGravity(Gravity.TOP | Gravity.RIGHT);
        this.addView(this.coverView);

        // Build issue text view
        this.issueTextView = new TextView(activity);
        this.issueTextView.setText(appConfiguration.frontIssueTextForIssue(issue));
        this.issueTextView.setTextColor(appConfiguration.frontIssueColor());
        this.issueTextView.setTextSize(appConfiguration.frontIssueFontSize());
        this.issueTextView.setTypeface(appConfiguration.frontIssueFontFace(activity));
        this.addView(this.issueTextView);

        // Build title text view
        this.titleTextView = new TextView(activity);

        // The title stays null unless both the parent version and its parent title exist; in that
        // case the text view keeps no text but still gets its styling and takes up its measured
        // height.
        KCTitle title = null;

        if (issue.getParentVersion() != null && issue.getParentVersion().getParentTitle() != null) {
            title = issue.getParentVersion().getParentTitle();
        }

        if (title != null) {
            this.titleTextView.setText(appConfiguration.frontIssueTitleTextForTitle(title));
        }

        this.titleTextView.setTextColor(appConfiguration.frontIssueTitleColor());
        this.titleTextView.setTextSize(appConfiguration.frontIssueTitleFontSize(activity));
        this.titleTextView.setTypeface(appConfiguration.frontIssueTitleFontFace());
        // Capping at two lines with an end ellipsis bounds the height that onMeasure stacks above
        // the issue text.
        this.titleTextView.setMaxLines(2);
        this.titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        this.addView(this.titleTextView);

        // Build action button
        this.actionButton = new KSButtonPrimary(activity);
        // The same two helpers run again in both listener callbacks, so the button always reflects
        // the current issue and release status.
        Utils.updateActionButtonText(appConfiguration, context, issue, actionButton);
        Utils.updateActionButtonVisibility(appConfiguration, issue, actionButton);
        this.addView(this.actionButton);

        // Add action listeners
        View[] actionViews = {this.actionButton, this.coverView};

        // Tapping either the button or the cover requests the issue content, passing the cover's
        // image view along with it.
        for (View actionView : actionViews) {
            actionView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    KSActionsUtils.requestIssueContent(activity, issue,
                            RequestContext.none(), coverView.getImageView());
                }
            });
        }

        // Details layout
        this.detailsLayout = new LinearLayout(activity);
        this.detailsLayout.setOrientation(LinearLayout.VERTICAL);
        this.detailsLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A transparent divider whose intrinsic height equals the theme spacing, so
        // SHOW_DIVIDER_MIDDLE inserts an empty gap of that size between consecutive detail rows.
        this.detailsLayout.setDividerDrawable(new ColorDrawable(0) {
            @Override
            public int getIntrinsicHeight() {
                // Return the desired space with the defined default spacing
                return appConfiguration.themeDefaultSpacing(activity);
            }

            @Override
            public int getIntrinsicWidth() {
                // Return the used size (min: 1) to show divider
                return 1;
            }
        });
        this.addView(this.detailsLayout);

        // The preview and summary row is always the first row; the optional rows follow in the
        // order sign-in, terms, add-ins.
        this.detailsLayout.addView(new KSKioskIssuePreviewAndSummaryView(activity, issue));

        // Checked only once, when the view is built; no callback removes this button after the
        // member signs in.
        if (appConfiguration.memberEnableAuthentication() && member == null) {
            final KSButtonDefault signInButton = new KSButtonDefault(activity);
            signInButton.setText(AppResources.string.ks_kiosk_front_issue_view_signin_button_text);
            signInButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Utils.displayAccountModule(activity, false);
                }
            });
            this.detailsLayout.addView(signInButton);
        }

        // Same condition as updateTermsDetailViewVisibility, so the panel starts visible whenever
        // it is created.
        if (!this.issue.getHasRight() && KSTerm.getDisplayableTermsForIssue(this.issue).size() > 0) {
            this.termsDetailView = new KSKioskIssueTermsDetailView(activity, this.issue);
            this.termsDetailView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            this.detailsLayout.addView(this.termsDetailView);
        } else {
            this.termsDetailView = null;
        }

        // Observe issue and its default release context
        KSIssueTracker.getInstance(context).addWeakListener(this.issue, KCIssue.getDefaultRelease(context, this.issue), this);

        // Display add ins
        final RealmResults<KCIssue> addIns = KCIssue.getAddIns(issue);

        // The add-ins row is appended only when the issue has at least one add-in.
        if (addIns.size() > 0) {
            this.detailsLayout.addView(new KSKioskIssueAddInsDetailView(activity, addIns));
        }

        // Publishes KIOSK_PRESENT_ISSUE through the activity's event stream with a single-entry
        // map whose key "issue" holds the shown issue.
        final Map<String, Object> info = new HashMap<>(1);

        info.put("issue", this.issue);

        activity.getKSEvents().onNext(new KSEvent(KSEvent.Event.KIOSK_PRESENT_ISSUE, info));
    }

    // endregion

    // region Listener

    @Override
    public void contextDidChangeStatusOfIssue(KCIssue issue, KCIssue.Status status) {
        // A change in the button's visibility makes Android request a new layout, and onMeasure
        // then moves the details column to match.
        Utils.updateActionButtonText(this.activity.getAppConfiguration(), this.activity.getKCContext(), this.issue, this.actionButton);
        Utils.updateActionButtonVisibility(this.activity.getAppConfiguration(), this.issue, this.actionButton);
        this.updateTermsDetailViewVisibility();
    }

    @Override
    public void contextDidChangeStatusOfIssueRelease(KCIssue issue, KCIssueRelease release, KCIssueRelease.Status status) {
        // Release status changes refresh only the button; the terms panel is left as it was.
        Utils.updateActionButtonText(this.activity.getAppConfiguration(), this.activity.getKCContext(), this.issue, this.actionButton);
        Utils.updateActionButtonVisibility(this.activity.getAppConfiguration(), this.issue, this.actionButton);
    }

    // endregion

    // region Life cycle

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Get available width
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final KSConfiguration appConfiguration = this.activity.getAppConfiguration();

        // Compute used dimensions
        final int defaultViewPadding = appConfiguration.themeDefaultPadding(this.activity);
        final int defaultViewSpacing = appConfiguration.themeDefaultSpacing(this.activity);
        // The backdrop height is 250 dp on large screens and 170 dp otherwise; at density 2.0 the
        // second case gives 340 px.
        final int blurredBackgroundHeightInDP = Utils.isLargeScreen(this.activity) ? 250 : 170;
        final int blurredBackgroundHeight = Math.round(blurredBackgroundHeightInDP * 1f * getResources().getDisplayMetrics().density);
        // currentY begins at the bottom edge of the backdrop and moves upward as the texts are
        // stacked.
        int currentY = blurredBackgroundHeight;

        // Backgroundview occupies whole width and partial height
        this.backgroundView.setX(0);
        this.backgroundView.setY(0);

        // Layout params are written directly during measuring so that the super.onMeasure call at
        // the end sizes the children with them; calling setLayoutParams here would request another
        // layout.
        this.backgroundView.getLayoutParams().width = width;
        this.backgroundView.getLayoutParams().height = currentY;

        // The cover width is the smaller of two limits. Example with width 1080, padding 32,
        // spacing 16 and backdrop 340: the half-width limit is 540-32-16 = 492, the height limit
        // is 340*1.8/1.3 ≈ 470.8, so coverWidth = 471 and its height is round(471*1.3) = 612.
        final float exceedingWidthForTwoSide = (width * 1f / 2) - defaultViewPadding - defaultViewSpacing;
        final float exceedingHeightForCover = currentY * 1.8f;
        final float exceedingHeightForCoverWidthRatio = 13 / 10f;

        final int coverWidth = Math.round(Math.min(exceedingWidthForTwoSide, (exceedingHeightForCover / exceedingHeightForCoverWidthRatio)));

        // Puts the cover's right edge one spacing left of centre; in the example x =
        // round(540-471)-16 = 53 and y = 32, so the cover runs past the backdrop into the content
        // below.
        this.coverView.setX(Math.round((width * 1f / 2) - coverWidth) - defaultViewSpacing);
        this.coverView.setY(defaultViewPadding);

        this.coverView.getLayoutParams().width = coverWidth;
        this.coverView.getLayoutParams().height = Math.round(coverWidth * exceedingHeightForCoverWidthRatio);

        // Compute issue and title text view width with a left x position starting at center plus default spacing
        final int rightPartStartX = (width / 2) + defaultViewSpacing;
        final int rightPartWidth = width - rightPartStartX;

        // Set initial y position. It will be modified after a measure with the computed view height
        currentY -= defaultViewPadding;

        // Compute issue text view dimensions

        // NOTE: Measure in MeasureSpec.UNSPECIFIED mode, at this step we want to know
        //       the desired height not the real height, otherwise we will get the current
        //       View height
        this.issueTextView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        // Measuring first gives the height needed to bottom-align the issue text on the backdrop's
        // bottom edge minus padding (308 in the example).
        this.issueTextView.measure(MeasureSpec.makeMeasureSpec(rightPartWidth - defaultViewPadding, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);

        this.issueTextView.setX(rightPartStartX);
        this.issueTextView.setY(currentY - this.issueTextView.getMeasuredHeight());

        this.issueTextView.getLayoutParams().width = rightPartWidth - defaultViewPadding;

        // Moves currentY up to the top of the issue text so that the title is placed directly
        // above it.
        currentY -= this.issueTextView.getMeasuredHeight();

        // Compute title text view dimensions

        // NOTE: Measure in MeasureSpec.UNSPECIFIED mode, at this step we want to know
        //       the desired height not the real height, otherwise we will get the current
        //       View height
        this.titleTextView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        // currentY is not reduced after the title, since nothing else is stacked above it.
        this.titleTextView.measure(MeasureSpec.makeMeasureSpec(rightPartWidth - defaultViewPadding, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);

        this.titleTextView.setX(rightPartStartX);
        this.titleTextView.setY(currentY - this.titleTextView.getMeasuredHeight());

        this.titleTextView.getLayoutParams().width = rightPartWidth - defaultViewPadding;

        // Compute action buttons dimensions
        final int actionButtonsWidth = Math.round(rightPartWidth - this.coverView.getX());
        final int actionButtonsWidthMeasureSpec = MeasureSpec.makeMeasureSpec(actionButtonsWidth, MeasureSpec.EXACTLY);

        // Compute the next action buttons Y position
        int currentActionButtonY = blurredBackgroundHeight + defaultViewSpacing;

        // Only a VISIBLE button is placed and counted; when it is hidden or gone the details
        // column starts under the cover alone.
        if (this.actionButton.getVisibility() == View.VISIBLE) {
            // Compute used dimensions
            this.actionButton.measure(actionButtonsWidthMeasureSpec, MeasureSpec.UNSPECIFIED);
            this.actionButton.setX(rightPartStartX);
            this.actionButton.setY(currentActionButtonY);

            // Update layout parameters
            this.actionButton.getLayoutParams().width = this.actionButton.getMeasuredWidth();
            // Also stores the measured height, which the next step adds, with one spacing, to the
            // running y.
            this.actionButton.getLayoutParams().height = this.actionButton.getMeasuredHeight();

            // Next action buttons Y
            currentActionButtonY += this.actionButton.getLayoutParams().height + defaultViewSpacing;
        }

        // Compute the start detail layout Y position taking care about the biggest view between cover and action buttons
        int currentDetailViewY = Math.round(Math.max(this.coverView.getY() + this.coverView.getLayoutParams().height, currentActionButtonY)) + defaultViewPadding;

        // Compute used dimensions
        final int detailLayoutWidth = Math.round(width - 2 * this.coverView.getX());
        final int detailLayoutWidthMeasureSpec = MeasureSpec.makeMeasureSpec(detailLayoutWidth, MeasureSpec.EXACTLY);

        this.detailsLayout.setX((width - detailLayoutWidth) / 2);
        this.detailsLayout.setY(currentDetailViewY);

        // Force wrap content height during measure for its child views
        this.detailsLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Measure and update layout parameters
        this.detailsLayout.measure(detailLayoutWidthMeasureSpec, MeasureSpec.UNSPECIFIED);
        // The details bottom plus padding becomes the exact height passed to super.onMeasure,
        // which lets an enclosing ScrollView scroll over all the content.
        this.detailsLayout.getLayoutParams().width = detailLayoutWidth;

        // Compute the next detail layout Y position
        currentDetailViewY += this.detailsLayout.getMeasuredHeight() + defaultViewPadding;

        // Apply new height to measure spec
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(currentDetailViewY, MeasureSpec.EXACTLY));
    }

    /**
     * A failure while clearing the backdrop request is only logged, so the cover is still recycled
     * afterwards.
     */
    public void recycle() {
        if (this.activity != null) {
            try {
                Glide.with((Activity) this.activity).clear(this.backgroundView);
            } catch (Exception e) {
                Log.e("KSKioskIssueContentView", "exception clearing background view " + e.getMessage());
            }
        }
        this.coverView.recycle();
    }
    // endregion

    // region Terms

    public void updateTermsDetailViewVisibility() {
        // Only shows or hides a panel created by the constructor, using the same rights and terms
        // condition the constructor used.
        if (this.termsDetailView != null) {
            if (!this.issue.getHasRight() && KSTerm.getDisplayableTermsForIssue(this.issue).size() > 0) {
                this.termsDetailView.setVisibility(VISIBLE);
            } else {
                this.termsDetailView.setVisibility(GONE);
            }
        }
    }
    // endregion

}
