/*
 * Draws one issue cell: a cover, a centered label underneath, and a small status dot just left of
 * the label. setIssue binds the cover and label and registers the view with the issue tracker; the
 * tracker's status callbacks call refresh, which recomputes the label and the dot color. onMeasure
 * places the children absolutely from the given specs. The Holder wraps the view either directly
 * or inside a KSSelectableItemView.
 */
package com.evdarix.mlks.core.ui.issue;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.mlks.core.KSRootActivity;
import com.evdarix.mlks.core.ui.selectable.KSSelectableItemView;
import com.evdarix.mlks.core.utilities.issue.KSIssueTracker;

@SuppressLint("ViewConstructor")
public final class KSIssueView extends FrameLayout implements KCIssue.ContextListener, KCIssueRelease.ContextListener {

    public final KSRootActivity activity;
    public final KSCoverView coverView;
    public final TextView titleView;
    public final KSDotView statusDot;
    /**
     * Compared by mid in setIssue; recycle sets it to null so that the same issue can be bound
     * again afterwards.
     */
    public KCIssue issue;

    //**********************************************************************************************
    //region CONSTRUCTORS
    //**********************************************************************************************

    public KSIssueView(@NonNull KSRootActivity activity) {

        super(activity);

        this.activity = activity;

        coverView = new KSCoverView(activity, 0);
        addView(coverView);

        titleView = new TextView(activity);
        titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        addView(titleView);

        statusDot = new KSDotView(activity);
        addView(statusDot);

    }

    //endregion

    //**********************************************************************************************
    //region STATUS UPDATES
    //**********************************************************************************************

    public final void refresh() {

        // Called for every tracker callback, whichever issue or release it names.
        updateTitleText();
        updateStatusColor();

    }

    public final void updateStatusColor() {

        // The dot is green when the default release is AVAILABLE. It is gray when the issue is
        // null or has a right but is not available. It is transparent when the issue lacks a right
        // and is not available. Availability alone is enough for green, even without a right.
        KCIssueRelease release;
        boolean available = false;

        if (issue != null) {

            release = KCIssue.getDefaultRelease(activity.getKCContext(), issue);

            if (release != null && KCIssueRelease.getStatus(release) == KCIssueRelease.Status.AVAILABLE) {
                available = true;
            }

        }

        if (issue == null || issue.getHasRight() || available) {
            statusDot.setColor(available ? Color.GREEN : Color.GRAY);
        } else {
            statusDot.setColor(Color.TRANSPARENT);
        }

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

        // With width 300, height 400, padding 16, a 100x20 title and density 2 (dot 20px): the
        // title sits at (100,372) and the dot at (72,372), 8px left of the title. The cover spans
        // Y 16 to 364 (height 400-20-32=348), leaving 8px above the title. The divisions are
        // integer divisions.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int padding = activity.getAppConfiguration().themeDefaultPadding(activity);
        // The dot is 10dp, rounded to pixels.
        int statusDotSize = Math.round(10 * getResources().getDisplayMetrics().density);
        int titleHeight;
        int titleWidth;

        // Title text.
        measureChild(titleView, widthMeasureSpec, heightMeasureSpec);
        titleWidth = titleView.getMeasuredWidth();
        titleHeight = titleView.getMeasuredHeight();
        titleView.setX((width - titleWidth) / 2);
        titleView.setY(height - titleHeight - (padding / 2));
        // Status dot.
        statusDot.getLayoutParams().width = statusDotSize;
        statusDot.getLayoutParams().height = statusDotSize;
        statusDot.setX((width - titleWidth) / 2 - statusDotSize - (padding / 2));
        statusDot.setY(height - (titleHeight + padding + statusDotSize) / 2);
        measureChild(statusDot, widthMeasureSpec, heightMeasureSpec);
        // Cover view.
        coverView.setGravity(Gravity.CENTER);
        coverView.setY(padding);
        coverView.getLayoutParams().width = width;
        coverView.getLayoutParams().height = height - titleHeight - (padding * 2);
        // The cover is measured with an exact height so it cannot grow into the title area.
        measureChild(coverView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(coverView.getLayoutParams().height, MeasureSpec.EXACTLY));

        // Measures all children again with the params just set and sets this view's size from the
        // specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    //endregion

    //**********************************************************************************************
    //region METHODS
    //**********************************************************************************************

    public void setIssue(@Nullable KCIssue issue) {

        // The early return skips only when both are null or the mids match; null after an issue is
        // accepted and passed on to the cover view.
        if ((issue == null && this.issue == null) || ((this.issue != null && issue != null && issue.getMid().equals(this.issue.getMid())))) {
            return;
        }

        this.issue = issue;
        coverView.setIssue(issue);

        if (this.issue != null) {

            KCContext kcContext = activity.getKCContext();
            titleView.setText(activity.getAppConfiguration().issueViewTextForIssue(activity, this.issue));
            KCIssueRelease release = KCIssue.getDefaultRelease(kcContext, this.issue);
            // Registers only for a non-null issue; the callbacks below refresh this view.
            KSIssueTracker.getInstance(kcContext).addWeakListener(this.issue, release, this);

        }

        updateTitleText();
        // Runs even for a null issue, and then shows a gray dot.
        updateStatusColor();

    }

    public void recycle() {

        // Clearing the field means the next setIssue always rebinds, even with the same mid.
        issue = null;
        coverView.recycle();

    }

    public final void updateTitleText() {

        if (issue != null) {
            // The label is left unchanged when no issue is bound.
            titleView.setText(activity.getAppConfiguration().issueViewTextForIssue(activity, issue));
        }

    }

    //endregion

    //**********************************************************************************************
    //region ISSUE STATUS CHANGED
    //**********************************************************************************************

    @Override
    public void contextDidChangeStatusOfIssue(KCIssue issue, KCIssue.Status status) {

        refresh();

    }

    @Override
    public void contextDidChangeStatusOfIssueRelease(KCIssue issue, KCIssueRelease issueRelease, KCIssueRelease.Status status) {

        // Same refresh as the issue callback; release changes can flip the dot between green and
        // gray.
        refresh();

    }

    //endregion

    //**********************************************************************************************
    //region ISSUE VIEW HOLDER
    //**********************************************************************************************

    public static class Holder extends RecyclerView.ViewHolder {

        //******************************************************************************************
        //region PROPERTIES
        //******************************************************************************************

        public final KSIssueView issueView;
        public KSSelectableItemView<KSIssueView> selectableItemView;

        //endregion

        //******************************************************************************************
        //region CONSTRUCTORS
        //******************************************************************************************

        public Holder(@NonNull KSIssueView issueView) {

            // selectableItemView stays null with this constructor.
            super(issueView);

            this.issueView = issueView;

        }

        public Holder(@NonNull KSSelectableItemView<KSIssueView> selectableItemView) {

            super(selectableItemView);

            // The inner content view becomes issueView, so getIssueView works the same for both
            // constructors.
            this.issueView = selectableItemView.getContentView();
            this.selectableItemView = selectableItemView;

        }

        //endregion

        //******************************************************************************************
        //region ACCESSORS
        //******************************************************************************************

        @NonNull
        public KSIssueView getIssueView() {
            return issueView;
        }

        public KSSelectableItemView<KSIssueView> getSelectableItemView() {
            return selectableItemView;
        }

        //endregion

    }

    //endregion

}
