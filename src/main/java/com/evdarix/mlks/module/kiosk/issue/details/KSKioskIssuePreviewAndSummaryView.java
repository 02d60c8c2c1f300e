/*
 * Shows up to two buttons for an issue. The summary button opens the issue's summary fragment. The
 * preview button requests the preview issue's content and shades the part of itself not yet
 * downloaded. The constructor decides which buttons exist from configuration and from whether a
 * preview issue exists. The summary button stays hidden while the issue has no articles; a remote
 * summary fetch is queued in that case, and a Realm change listener, registered only while the
 * view is attached, reveals the button once the count becomes nonzero. Download progress arrives
 * through releaseListener, which stores byte counts that the preview button's onDraw reads; after
 * install it opens the preview. onMeasure places the buttons side by side, splitting the width
 * when both show.
 */
package com.evdarix.mlks.module.kiosk.issue.details;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.context.RequestContext;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.operations.standard.KCDownloadIssueReleaseOperation;
import com.evdarix.lib.mlkc.operations.standard.KCFetchRemoteSummaryOperation;
import com.evdarix.lib.mlkc.operations.standard.KCInstallIssueReleaseOperation;
import com.evdarix.mlks.AppResources;
import com.evdarix.mlks.config.KSConfiguration;
import com.evdarix.mlks.core.KSRootActivity;
import com.evdarix.mlks.core.events.KSEvent;
import com.evdarix.mlks.core.ui.form.KSButtonDefault;
import com.evdarix.mlks.core.utilities.issue.KSIssueTracker;
import com.evdarix.mlks.utils.KSActionsUtils;
import com.evdarix.mlks.utils.Utils;

import io.realm.RealmChangeListener;

@SuppressLint("ViewConstructor")
public final class KSKioskIssuePreviewAndSummaryView extends FrameLayout
{
	public final KSRootActivity activity;

	public final KCIssue issue;

	@Nullable public final KSButtonDefault summaryButton;

	/**
	 * The paint is reused for every progress overlay draw.
	 */
	public final Paint paint = new Paint();
	/**
	 * Both byte counts are written by releaseListener and read by the preview button's onDraw; a
	 * totalBytes of 0 means no overlay is drawn.
	 */
	public long downloadedBytes = 0;
	public long totalBytes = 0;

	/**
	 * Null when the issue has no preview. previewButton is then null too, as it is whenever
	 * previews are disabled for the issue.
	 */
	@Nullable public final KCIssue previewIssue;
	@Nullable public final KSButtonDefault previewButton;

	private final RealmChangeListener<KCIssue> issueChangeListener = new RealmChangeListener<KCIssue>()
	{
		@Override
		public void onChange(KCIssue changedIssue)
		{
			// This only ever reveals the button; nothing here hides it again.
			if (summaryButton != null && changedIssue.getNumberOfArticles() != 0)
				summaryButton.setVisibility(VISIBLE);
		}
	};

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		issue.addChangeListener(issueChangeListener);
		// The article count is checked again here because it may have changed while the view was
		// detached and had no listener.
		if (summaryButton != null && issue.getNumberOfArticles() != 0)
			summaryButton.setVisibility(VISIBLE);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		issue.removeChangeListener(issueChangeListener);
		super.onDetachedFromWindow();
	}

	public KSKioskIssuePreviewAndSummaryView(@NonNull final KSRootActivity activityParam, @NonNull final KCIssue issueParam)
	{
		super(activityParam);

		activity = activityParam;
		issue = issueParam;

		final KSConfiguration configuration = activityParam.getAppConfiguration();
		final Context context = activityParam.getApplicationContext();

		// summaryButton is final, so each branch must assign it exactly once.
		if (configuration.kioskEnableSummaryForIssue(issueParam))
		{
			//summary button
			summaryButton = new KSButtonDefault(activityParam);
			summaryButton.setText(AppResources.string.ks_kiosk_front_issue_view_summary_button_title);
			summaryButton.setCompoundDrawablesWithIntrinsicBounds(
					Utils.getDrawable(activityParam, AppResources.drawable.ic_list_24dp, configuration.themePrimaryButtonBackgroundColor(context)),
					null, null, null);
			// Starts hidden and is revealed below, or later by the change listener, once the issue
			// has articles.
			summaryButton.setVisibility(GONE);
			summaryButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					activity.pushFragmentToBackStack(KSKioskIssueSummaryFragment.newInstance(issue.getMid(), issue.getObjectId()));
					activity.getKSEvents().onNext(new KSEvent(KSEvent.Event.TITLE_ON_CLICK_SUMMARY, null));
				}
			});
			addView(summaryButton);

			// With zero articles, a remote summary fetch is queued and the button stays hidden
			// until a nonzero count is seen.
			if (issueParam.getNumberOfArticles() == 0)
			{
				//first fetch the summary
				KCFetchRemoteSummaryOperation fetchRemoteSummaryOperation = new KCFetchRemoteSummaryOperation(activityParam.getKC().context());
				fetchRemoteSummaryOperation.setIssueObjectId(issueParam.getObjectId());
				activityParam.getKC().context().enqueueOperation(fetchRemoteSummaryOperation);
			}
			else
			{
				//display now
				summaryButton.setVisibility(VISIBLE);
			}
		}
		else
		{
			summaryButton = null;
		}

		previewIssue = KCIssue.getPreview(issueParam);
		if (configuration.kioskEnablePreviewForIssue(issueParam) && previewIssue != null)
		{
			// preview button
			final KCContext kcContext = activityParam.getKCContext();
			previewButton = new KSButtonDefault(activityParam)
			{
				@Override
				public void onDraw(Canvas canvas)
				{
					super.onDraw(canvas);

					// The overlay covers only the undownloaded part, from x = downloaded × width /
					// total to the right edge. For example, 250 of 1000 bytes on a 400 px button
					// shades 100 to 400. Alpha 90 keeps the shading translucent.
					if (totalBytes != 0)
					{
						paint.setColor(configuration.themePrimaryButtonBackgroundColor(context));
						paint.setAlpha(90);
						canvas.drawRect(
								Math.round(downloadedBytes * canvas.getWidth() / totalBytes),
								0f,
								canvas.getWidth(),
								canvas.getHeight(),
								paint
						);
					}
				}
			};
			previewButton.setText(AppResources.string.ks_kiosk_front_issue_view_preview_button_title);
			previewButton.setCompoundDrawablesWithIntrinsicBounds(
					Utils.getDrawable(activityParam, AppResources.drawable.ic_visibility_24dp, configuration.themePrimaryButtonBackgroundColor(context)),
					null, null, null);
			previewButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					final KCIssueRelease release = KCIssue.getDefaultRelease(kcContext, previewIssue);

					// A new content request is made only when no release exists or it isn't
					// already downloading, so a tap during a download doesn't request again. The
					// event is emitted on every tap.
					if (release == null || KCIssueRelease.getStatus(release) != KCIssueRelease.Status.DOWNLOADING)
						KSActionsUtils.requestIssueContent(activityParam, previewIssue, RequestContext.none());

					activity.getKSEvents().onNext(new KSEvent(KSEvent.Event.TITLE_ON_CLICK_PREVIEW, null));
				}
			});
			addView(previewButton);

			// The release listener is registered with the tracker through addWeakListener, while
			// this view keeps a strong reference in the releaseListener field.
			KSIssueTracker.getInstance(kcContext).addWeakListener(
					previewIssue,
					KCIssue.getDefaultRelease(kcContext, previewIssue),
					releaseListener);
		}
		else
		{
			previewButton = null;
		}
	}

	@Override
	public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int spacing = activity.getAppConfiguration().themeDefaultSpacing(getContext());

		int childWidthMeasureSpec;
		// When only one button shows, it gets the full width spec.
		if (summaryButton == null || summaryButton.getVisibility() == GONE || previewButton == null)
		{
			childWidthMeasureSpec = widthMeasureSpec;
		}
		else
		{
			// With both buttons, each gets half of the width minus the spacing. For example, a
			// width of 1000 and spacing of 20 give 490 each, with the preview at x = 510.
			childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round((float) (parentWidth - spacing) / 2), MeasureSpec.EXACTLY);
		}

		if (summaryButton != null && summaryButton.getVisibility() != GONE)
		{
			// A height spec of 0 is UNSPECIFIED, so the button takes its natural height.
			summaryButton.measure(childWidthMeasureSpec, 0);
			summaryButton.getLayoutParams().width = summaryButton.getMeasuredWidth();
			summaryButton.getLayoutParams().height = summaryButton.getMeasuredHeight();
			summaryButton.setX(0f);
			summaryButton.setY(0f);
		}

		if (previewButton != null)
		{
			previewButton.measure(childWidthMeasureSpec, 0);
			previewButton.getLayoutParams().width = previewButton.getMeasuredWidth();
			previewButton.getLayoutParams().height = previewButton.getMeasuredHeight();
			if (summaryButton != null && summaryButton.getVisibility() != GONE)
			{
				previewButton.setX(summaryButton.getMeasuredWidth() + spacing);
			}
			else
			{
				previewButton.setX(0f);
			}
			previewButton.setY(0f);
		}

		// Children are already sized and placed, so the original specs are passed on to size this
		// layout itself.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Joins the download and install listener interfaces into one type, so a single object
	 * receives both kinds of callbacks.
	 */
	public abstract static class IssueReleaseListener implements KCDownloadIssueReleaseOperation.ContextListener,
			KCInstallIssueReleaseOperation.ContextListener
	{

	}

	public final IssueReleaseListener releaseListener = new IssueReleaseListener()
	{
		@Override
		public void contextWillStartDownloadingIssueRelease(KCDownloadIssueReleaseOperation operation, KCIssue issue, KCIssueRelease release, RequestContext context)
		{
			// Raising totalBytes to at least 1 turns the overlay on as soon as a download starts.
			// With nothing downloaded yet, it shades the whole button.
			totalBytes = Math.max(totalBytes, 1);

			if (previewButton != null)
				previewButton.invalidate();
		}

		@Override
		public void contextDidProgressDownloadingIssueRelease(KCDownloadIssueReleaseOperation operation, KCIssue issue, KCIssueRelease release, long writtenBytes, long totalBytes, RequestContext context)
		{
			downloadedBytes = writtenBytes;
			// The parameter shadows the field, so the field is assigned through the outer
			// instance.
			KSKioskIssuePreviewAndSummaryView.this.totalBytes = totalBytes;

			if (previewButton != null)
				previewButton.invalidate();
		}

		// Finishing, failing and pausing leave the byte counts as they stand, so the overlay keeps
		// its last extent.
		@Override
		public void contextDidFinishDownloadingIssueRelease(KCDownloadIssueReleaseOperation operation, KCIssue issue, KCIssueRelease release, RequestContext context)
		{

		}

		@Override
		public void contextDidFailToDownloadIssueRelease(KCDownloadIssueReleaseOperation operation, KCIssue issue, KCIssueRelease release, RequestContext context)
		{

		}

		@Override
		public void contextDidPauseDownloadingIssueRelease(KCDownloadIssueReleaseOperation operation, KCIssue issue, KCIssueRelease release, RequestContext context)
		{

		}

		@Override
		public void contextWillStartInstallingIssueRelease(KCInstallIssueReleaseOperation operation, KCIssue issue, KCIssueRelease release, RequestContext context)
		{
		}

		@Override
		public void contextDidFinishInstallingIssueRelease(KCInstallIssueReleaseOperation operation, KCIssue issue, KCIssueRelease release, RequestContext context)
		{
			// Once installed, the preview is opened with no image view passed along.
			if (previewIssue != null)
				KSActionsUtils.requestIssueContent(activity, previewIssue, RequestContext.none(), null);
		}

		@Override
		public void contextDidFailToInstallIssueRelease(KCInstallIssueReleaseOperation operation, KCIssue issue, KCIssueRelease release, RequestContext context)
		{

		}
	};
}
