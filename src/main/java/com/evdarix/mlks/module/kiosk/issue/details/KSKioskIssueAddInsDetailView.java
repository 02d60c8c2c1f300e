/*
 * Shows a heading above a grid of issue cells, one per entry of a Realm result set; each cell
 * shows its issue's most relevant add-in and opens that add-in's content when tapped. The
 * constructor builds the title and a RecyclerView with an inline adapter. onMeasure then stacks
 * the two children by hand and picks the grid's column count from the measured width. Finally it
 * forces the card's height to the sum of both children plus one default padding.
 */
package com.evdarix.mlks.module.kiosk.issue.details;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarix.lib.mlkc.context.RequestContext;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.mlks.AppResources;
import com.evdarix.mlks.config.KSConfiguration;
import com.evdarix.mlks.core.KSRootActivity;
import com.evdarix.mlks.core.ui.issue.KSIssueView;
import com.evdarix.mlks.core.utilities.model.KSIssue;
import com.evdarix.mlks.utils.KSActionsUtils;

import io.realm.RealmResults;

@SuppressLint("ViewConstructor")
public final class KSKioskIssueAddInsDetailView extends CardView
{
	public final KSConfiguration configuration;

	public final TextView titleView;

	public final GridLayoutManager layoutManager;

	public final RecyclerView issuesView;

	public KSKioskIssueAddInsDetailView(@NonNull final KSRootActivity rootActivity, @NonNull final RealmResults<KCIssue> issues)
	{
		super(rootActivity);

		this.configuration = rootActivity.getAppConfiguration();

		int defaultPadding = configuration.themeDefaultPadding(rootActivity);
		// Rounds half of the default padding, e.g. 15 gives 7.5, rounded to 8. It is used only
		// above and below the title.
		int halfPadding = Math.round((float) defaultPadding / 2);

		setCardElevation(10.0f);

		titleView = new TextView(rootActivity);
		titleView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		titleView.setPadding(defaultPadding, halfPadding, defaultPadding, halfPadding);
		titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		titleView.setText(AppResources.string.ks_kiosk_front_issue_view_detail_action_addins);
		titleView.setTextSize(configuration.themeH2FontSize());
		titleView.setTextColor(configuration.themeH2Color());
		titleView.setTypeface(configuration.themeH2FontFace(rootActivity));
		addView(titleView);

		// The grid starts with one column; onMeasure replaces the span count once the list's width
		// is known.
		layoutManager = new GridLayoutManager(rootActivity, 1);

		issuesView = new RecyclerView(rootActivity);
		issuesView.setLayoutManager(layoutManager);
		issuesView.setAdapter(new RecyclerView.Adapter()
		{
			@NonNull
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
			{
				KSIssueView issueView = new KSIssueView(rootActivity);
				issueView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						Math.round(configuration.issueViewCellHeight(rootActivity) * 0.8f)));

				return new KSIssueView.Holder(issueView);
			}

			@Override
			public int getItemCount()
			{
				// The count is read from the result set on every call rather than copied once.
				return issues.size();
			}

			@Override
			public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
			{
				final KSIssueView issueView = ((KSIssueView.Holder) holder).getIssueView();
				final KCIssue issue = issues.get(position);

				// A null entry skips binding entirely, so the cell keeps whatever issue and click
				// listener it was last given.
				if (issue != null)
				{
					final KCIssue mostRelevantAddin = KSIssue.getMostRelevantAddin(rootActivity.getKCContext(), issue);
					issueView.setIssue(mostRelevantAddin);
					issueView.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							// The add-in lookup can yield null; setIssue still receives it, but a
							// tap then does nothing.
							if (mostRelevantAddin != null)
							{
								KSActionsUtils.requestIssueContent(rootActivity, mostRelevantAddin, new RequestContext(4), issueView.getmCoverView().getImageView());
							}
						}
					});
				}
			}

			@Override
			public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder)
			{
				// Each holder's cell has its own recycle() called when RecyclerView recycles it,
				// before it is bound again.
				super.onViewRecycled(holder);
				((KSIssueView.Holder) holder).getIssueView().recycle();
			}
		});
		addView(issuesView);
	}

	@Override
	public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		Context context = getContext();

		int cellPadding = configuration.themeDefaultPadding(context);

		int measuredHeight = 0;
		{
			//titleView
			titleView.measure(widthMeasureSpec, 0);
			// Measured sizes are written back to the layout params, and children are placed with
			// setX/setY, because the card otherwise draws each child at the top-left.
			titleView.getLayoutParams().width = titleView.getMeasuredWidth();
			titleView.getLayoutParams().height = titleView.getMeasuredHeight();
			titleView.setX(0f);
			titleView.setY(0);

			measuredHeight += titleView.getMeasuredHeight();
		}
		{
			//issuesView
			issuesView.measure(widthMeasureSpec, 0);
			issuesView.getLayoutParams().width = issuesView.getMeasuredWidth();
			issuesView.getLayoutParams().height = issuesView.getMeasuredHeight();
			issuesView.setX(0f);
			// The list starts directly under the title.
			issuesView.setY(measuredHeight);

			// The column count is the width divided by one cell plus padding on both sides. For
			// example, a width of 1080, padding of 16 and a cell width of 300 give 1080 / (32 +
			// 240) = 3.97, which rounds to 4 columns.
			int numberOfViewsPerRow = Math.round((float) issuesView.getMeasuredWidth() / ((cellPadding * 2) + (configuration.issueViewCellWidth(context) * 0.8f)));
			// A narrow width can round to 0 columns (e.g. 100 / 272 = 0.37), which is clamped to
			// 1.
			layoutManager.setSpanCount(numberOfViewsPerRow < 1 ? 1 : numberOfViewsPerRow);

			measuredHeight += issuesView.getMeasuredHeight() + configuration.themeDefaultPadding(context);
		}

		// Width passes through unchanged, while the height is forced to the stacked total with
		// EXACTLY.
		super.onMeasure(
				widthMeasureSpec,
				View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY));
	}
}
