/*
 * Builds a dialog that lists an issue's articles grouped under their rubric headings, in a one- or
 * two-column grid. newInstance puts the issue keys into the arguments. On first creation onCreate
 * reads them, queries the Realm store for that issue's articles sorted by position, and flattens
 * them into one list of RubricItem headers and ArticleItem entries. onCreateContentView shows that
 * shared items list in a RecyclerView whose adapter picks a rubric or article view for each entry.
 * onSaveInstanceState parcels the list, so a recreated fragment restores it instead of querying
 * again.
 */
package com.evdarix.mlks.module.kiosk.issue.details;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarix.core.ui.format.HtmlCompat;
import com.evdarix.lib.mlkc.model.KCIssueArticle;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.mlks.R;
import com.evdarix.mlks.core.KSRootActivity;
import com.evdarix.mlks.module.base.KSDialogFragment;
import com.evdarix.mlks.module.kiosk.issue.details.views.KSSummaryArticleView;
import com.evdarix.mlks.module.kiosk.issue.details.views.KSSummaryRubricNameView;

import java.util.ArrayList;

public final class KSKioskIssueSummaryFragment extends KSDialogFragment
{

    /**
     * Used as the filter value for the "issue.mid" query and written to saved state so it survives
     * recreation.
     */
    public String issueMid;
    /**
     * Set from the arguments on first creation only.
     */
    public String issueObjectId;

    /**
     * Arguments survive fragment recreation; these keys must match the ones read in onCreate.
     */
    @NonNull
    public static KSKioskIssueSummaryFragment newInstance(final String mid, final String objectId)
    {
        final Bundle arguments = new Bundle();

        arguments.putString("ISSUE_MID_KEY", mid);
        arguments.putString("ISSUE_OBJECT_ID_KEY", objectId);

        final KSKioskIssueSummaryFragment fragment = new KSKioskIssueSummaryFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public String getTitle(@NonNull final Context context)
    {
        return context.getString(R.string.ks_kiosk_front_issue_view_detail_action_summary);
    }

    /**
     * Flat display list in which each RubricItem is followed by the ArticleItems under it. Both
     * types are Parcelable so the list can go into the saved-state Bundle. The adapter and the
     * span lookup both read it.
     */
    public ArrayList<Parcelable> items = new ArrayList<>();

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A null saved state means first creation, so the list is built from the database;
        // otherwise the parceled list is reused.
        if (savedInstanceState == null)
        {
            final Bundle arguments = getArguments();
            if (arguments != null)
            {
                this.issueMid = arguments.getString("ISSUE_MID_KEY", null);
                this.issueObjectId = arguments.getString("ISSUE_OBJECT_ID_KEY", null);
            }

            // convert the issue's articles to rubric and article list items
            String currentRubric = null;
            // A header is inserted whenever the rubric name differs from the previous article's.
            // For example, rubrics A, A, B, A in position order give header A, two articles,
            // header B, one article, then header A again and one article.
            for (KCIssueArticle article : Utils.getRealmInstance()
                    .where(KCIssueArticle.class)
                    .equalTo("issue.mid", this.issueMid)
                    .findAll()
                    .sort("position")) {

                final String rubric = article.getRubricName();
                // Articles without a rubric name are left out entirely, not just their header.
                if (rubric == null) continue;

                // Comparing the plain-text form means two rubric strings that differ only in
                // markup but render the same do not start a new heading.
                final String rubricName = HtmlCompat.fromHtml(rubric).toString();
                if (!rubricName.equals(currentRubric)) {
                    items.add(new RubricItem(rubricName));
                    currentRubric = rubricName;
                }

                // A null title or abstract becomes an empty string, so the views never receive
                // null.
                items.add(new ArticleItem(
                        article.getTitle() != null ? HtmlCompat.fromHtml(article.getTitle()).toString() : "",
                        article.getAbstractText() != null ? HtmlCompat.fromHtml(article.getAbstractText()).toString() : ""
                ));

            }

        }
        else
        {
            this.issueMid = savedInstanceState.getString("ISSUE_MID_KEY", null);
            // If the saved list is missing, items keeps its empty initial value and the dialog
            // shows no entries.
            ArrayList<Parcelable> parcelable = savedInstanceState.getParcelableArrayList("ITEMS_KEY");
            if (parcelable != null) {
                this.items = parcelable;
            }

        }
    }

    @Nullable
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Without a root activity or a context no content view is created; the views below are
        // built with the root activity.
        final KSRootActivity rootActivity = this.mRootActivity;
        if (rootActivity == null) return null;

        final Context context = getContext();
        if (context == null) return null;

        final RecyclerView recyclerView = new RecyclerView(context);

        // Two columns on large screens, one otherwise.
        final GridLayoutManager layoutManager = new GridLayoutManager(context, com.evdarix.mlks.utils.Utils.isLargeScreen(context) ? 2 : 1);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A position one past the last entry takes the whole row width.
                if (position == items.size()) {
                    return com.evdarix.mlks.utils.Utils.isLargeScreen(context) ? 2 : 1;
                }

                // if item is rubric, then span all columns
                return items.get(position) instanceof RubricItem ? layoutManager.getSpanCount() : 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new RecyclerView.Adapter()
        {
            @Override
            public int getItemCount()
            {
                return items.size();
            }

            @Override
            public int getItemViewType(int position)
            {
                // The two view type ids only need to differ from each other and to match the
                // checks in onCreateViewHolder.
                return items.get(position) instanceof RubricItem ? 1992 : 2016;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
            {
                // The holder class follows the view type chosen for this position, so the cast of
                // the entry matches its real type.
                if (holder instanceof KSSummaryRubricNameView.KSSummaryRubricNameViewHolder)
                {
                    KSSummaryRubricNameView rubricNameView = ((KSSummaryRubricNameView.KSSummaryRubricNameViewHolder) holder).getView();
                    rubricNameView.setText(((RubricItem) items.get(position)).getRubricName());
                }
                else
                {
                    KSSummaryArticleView articleView = ((KSSummaryArticleView.KSSummaryArticleViewHolder) holder).getView();
                    ArticleItem item = (ArticleItem) items.get(position);
                    articleView.setTitle(item.getTitle());
                    articleView.setText(item.getAbstractText());
                }
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
            {
                if (viewType == 1992)
                {
                    // Views get the root activity because their constructors read its theme
                    // configuration.
                    return new KSSummaryRubricNameView.KSSummaryRubricNameViewHolder(new KSSummaryRubricNameView(mRootActivity));
                }
                else if (viewType == 2016)
                {
                    return new KSSummaryArticleView.KSSummaryArticleViewHolder(new KSSummaryArticleView(mRootActivity));
                }

                // fallback
                return new RecyclerView.ViewHolder(new View(mRootActivity))
                {
                    @Override
                    public String toString()
                    {
                        return super.toString();
                    }
                };
            }

            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder)
            {
                super.onViewRecycled(holder);
            }
        });

        return recyclerView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("ISSUE_MID_KEY", this.issueMid);
        // The whole list is parceled, so restoring it needs no database query.
        outState.putParcelableArrayList("ITEMS_KEY", this.items);
    }

    /**
     * Header entry holding a rubric's plain-text name.
     */
    public static final class RubricItem implements Parcelable {
        public final String rubricName;

        public RubricItem(String rubricName) {
            this.rubricName = rubricName;
        }

        public String getRubricName() {
            return rubricName;
        }

        /**
         * Rebuilds the entry from a parcel written by writeToParcel.
         */
        public RubricItem(Parcel in) {
            rubricName = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(rubricName);
        }

        /**
         * Lets getParcelableArrayList rebuild RubricItem entries when the state is restored.
         */
        public static final Creator<RubricItem> CREATOR = new Creator<RubricItem>() {
            @Override
            public RubricItem createFromParcel(Parcel in) {
                return new RubricItem(in);
            }

            @Override
            public RubricItem[] newArray(int size) {
                return new RubricItem[size];
            }
        };
    }

    /**
     * Article entry holding a plain-text title and abstract.
     */
    public static final class ArticleItem implements Parcelable {
        public final String title;
        public final String abstractText;

        public String getAbstractText() {
            return abstractText;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Reads the title and then the abstract, the same order writeToParcel writes them.
         */
        public ArticleItem(Parcel in) {
            title = in.readString();
            abstractText = in.readString();
        }

        public ArticleItem(String title, String abstractText) {
            this.title = title;
            this.abstractText = abstractText;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(abstractText);
        }

        public static final Creator<ArticleItem> CREATOR = new Creator<ArticleItem>() {
            @Override
            public ArticleItem createFromParcel(Parcel in) {
                return new ArticleItem(in);
            }

            @Override
            public ArticleItem[] newArray(int size) {
                return new ArticleItem[size];
            }
        };
    }


}
