/*
 * Lists article search results in a RecyclerView, followed by one footer row that holds a progress
 * bar. setData replaces the results and addData appends to them. Each bound row shows the cover,
 * date, titles, page and first highlight, and its taps call the SearchManager singleton with the
 * issue mid. Binding the footer stores its progress bar in footerView and calls
 * DataListener.onFooterVisible; notifyFooterVisible then shows or hides that bar. destroy releases
 * the activity, listeners and manager.
 */
package com.evdarix.mlks.core.ui.search.articles;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evdarix.core.ui.format.HtmlCompat;
import com.evdarix.lib.mlkc.model.KCIssueArticle;
import com.evdarix.lib.mlkc.model.api.search.response.SearchResult;
import com.evdarix.mlks.AppResources;
import com.evdarix.mlks.core.KSRootActivity;
import com.evdarix.mlks.core.ui.search.manager.SearchManager;
import com.evdarix.mlks.core.utilities.KSDateFormatter;
import com.evdarix.mlks.module.kiosk.title.views.DownloadButtonView;
import com.evdarix.mlks.utils.ViewUtils;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SearchArticlesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Article rows use type 0; the single footer row at position data.size() uses type 1.
     */
    public static final int VIEW_TYPE_ARTICLE = 0;
    public static final int VIEW_TYPE_FOOTER = 1;
    public KSRootActivity rootActivity;
    public DataListener dataListener;
    /**
     * Backing list; the item count is its size plus one, so position data.size() is always the
     * footer.
     */
    public List<SearchResult> data = new ArrayList<>();
    /**
     * Progress bar of the footer currently bound, or null after it is recycled;
     * notifyFooterVisible only acts while it is set.
     */
    public View footerView;

    public OnClickListener listener;
    /**
     * Parses publication dates in yyyy-MM-dd form; the US locale keeps parsing independent of the
     * device locale.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public SearchManager searchManager;

    public SearchArticlesAdapter(@NonNull KSRootActivity rootActivity,
                                 @Nullable OnClickListener listener,
                                 @Nullable DataListener dataListener) {
        this.listener = listener;
        this.rootActivity = rootActivity;
        this.dataListener = dataListener;
        this.searchManager = SearchManager.getInstance();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder;

        // Any view type other than VIEW_TYPE_ARTICLE gets the footer layout.
        if (viewType == VIEW_TYPE_ARTICLE) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.search_article_item, parent, false);
            holder = new ArticleViewHolder(view);
        } else {
            final View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.search_article_item_footer, parent, false);
            holder = new FooterViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final @NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ArticleViewHolder) {
            final SearchResult result = data.get(position);

            final ArticleViewHolder articleHolder = (ArticleViewHolder) holder;
            articleHolder.textTitle.setText(result.getMainTitle());
            articleHolder.textDate.setText(formatDate(result.getPublicationDate()));

            // With no cover path no load is started; the image was already cleared when the holder
            // was recycled.
            if (result.getCoverPath() != null) {
                final RequestOptions requestOptions = new RequestOptions()
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL);

                Glide.with(rootActivity)
                        .asBitmap()
                        .load(result.getCoverPath())
                        .apply(requestOptions)
                        .into(articleHolder.imageCover);
            }

            articleHolder.textArticleTitle.setText(result.getTitle());

            // A start page of 0 hides the page label; INVISIBLE keeps its space, so rows stay
            // aligned.
            if (result.getStartPage() != 0) {
                articleHolder.textArticlePage.setText(rootActivity.getString(AppResources.string.search_article_page, Integer.toString(result.getStartPage())));
                ViewUtils.switchVisibility(articleHolder.textArticlePage, View.VISIBLE);
            } else {
                ViewUtils.switchVisibility(articleHolder.textArticlePage, View.INVISIBLE);
            }

            final List<String> highlights = result.getHighlights();
            // Only the first highlight is shown, as a new TextView added to linearHighlights;
            // onViewRecycled removes these views, so they do not pile up on reused holders.
            if (highlights != null && !highlights.isEmpty()) {
                final TextView textView = new TextView(rootActivity);

                //region Format

                String highlight = highlights.get(0).trim();

                // A snippet that starts with a character other than an upper-case letter is
                // treated as starting mid-sentence and gets a leading ellipsis, for example
                // "market grew" becomes "...market grew"; snippets of one character are left as
                // they are.
                if (highlight.length() > 1) {
                    char firstCharacter = highlight.charAt(0);

                    boolean isUpperCase = Character.isUpperCase(firstCharacter);
                    if (!isUpperCase) {
                        highlight = "..." + highlight;
                    }
                }

                // A trailing ellipsis is added unless the snippet ends with a period, for example
                // "...market grew" becomes "...market grew..." while "Prices rose." stays; an
                // empty snippet becomes "...".
                boolean hasPoint = highlight.endsWith(".");
                if (!hasPoint) {
                    highlight = highlight + "...";
                }

                //endregion

                textView.setText(HtmlCompat.fromHtml(toHighlightHtml(highlight)));
                // Padding is given in raw pixels: 20 above and 20 below.
                textView.setPadding(0, 20, 0, 20);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rootActivity.getResources().getDimension(AppResources.dimen.search_text_size_default));
                articleHolder.linearHighlights.addView(textView);
            }

            articleHolder.buttonDownload.hide();
            // The download button and the whole row both call onMainAction with the issue mid and
            // the cover view; only the row also passes the article's start page.
            articleHolder.buttonDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchManager.onMainAction(rootActivity, result.getIssueMid(), articleHolder.imageCover);
                }
            });

            articleHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchManager.onMainAction(rootActivity, result.getIssueMid(), Integer.valueOf(result.getStartPage()), articleHolder.imageCover);
                }
            });

        } else {
            final FooterViewHolder footerViewHolder = (FooterViewHolder) holder;

            // Stores the footer's progress bar for notifyFooterVisible, then tells the data
            // listener that the end of the list was reached; dataListener is called without a null
            // check.
            footerView = footerViewHolder.progressBar;
            dataListener.onFooterVisible();
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof ArticleViewHolder) {
            final ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;

            // Cancels any pending cover load and clears the image, so a reused holder never shows
            // an earlier cover.
            Glide.with(articleViewHolder.imageCover.getContext().getApplicationContext()).clear(articleViewHolder.imageCover);

            articleViewHolder.linearHighlights.removeAllViews();
            articleViewHolder.buttonDownload.setOnClickListener(null);
            articleViewHolder.itemView.setOnClickListener(null);

            // Disposes any subscription stored on the holder and clears the field, so it is not
            // disposed twice.
            Disposable disposable = articleViewHolder.disposable;
            if (disposable != null) {
                disposable.dispose();
                articleViewHolder.disposable = null;
            }
        } else {
            footerView = null;
        }
    }

    /**
     * After this call binding must not happen again, because binding uses rootActivity,
     * searchManager and dataListener.
     */
    public void destroy() {
        listener = null;
        rootActivity = null;
        dataListener = null;
        searchManager = null;
    }

    //region Utils

    public final String toHighlightHtml(String input) {
        try {
            // The color resource is read as a string in #AARRGGBB form, and dropping the first
            // three characters leaves an HTML color; for example #FF2196F3 becomes #2196F3.
            String colorResHtml = rootActivity.getString(AppResources.color.theme_primary);
            colorResHtml = "#" + colorResHtml.substring(3);

            // Highlight em tags become font tags in that color, which HtmlCompat.fromHtml renders;
            // on any exception the input is returned unchanged.
            input = input.replace("<em class=\"highlight\">", "<font color=\"" + colorResHtml + "\">");
            input = input.replace("</em>", "</font>");
        } catch (Exception e) {
            // Nothing to do !
        }

        return input;
    }

    public final String formatDate(String inputDate) {
        try {
            // A null value, or one that is not in yyyy-MM-dd form, makes parse throw, and the raw
            // string is returned; for example "abc" stays "abc".
            Date date = dateFormat.parse(inputDate);
            inputDate = KSDateFormatter.getInstance().mediumFormat(date);
        } catch (Exception e) {
            // ignore
        }

        return inputDate;
    }

    //endregion

    //region Rendering

    @Override
    public int getItemViewType(int position) {
        return isFooterPosition(position) ? VIEW_TYPE_FOOTER : VIEW_TYPE_ARTICLE;
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, so an empty list still shows the footer alone, at position
        // 0.
        return data.size() + 1;
    }

    public boolean isFooterPosition(int position) {
        return position == data.size();
    }

    //endregion

    //region Actions

    public void setData(List<SearchResult> data) {
        // The contents are replaced in place, so the list returned by getData remains the same
        // object.
        this.data.clear();
        this.data.addAll(data);

        notifyDataSetChanged();
    }

    public interface OnClickListener {

        void onSearchArticleNewSearch();

        void onClickArticleSuggestion(String title);

        void onCloseKeyboard();

        void onSearchClickArticle(KCIssueArticle article);
    }

    public interface DataListener {
        void onFooterVisible();
    }

    //endregion

    //region Footer & Item

    public List<SearchResult> getData() {
        // Returns the adapter's own backing list, not a copy, so changes to it affect what is
        // bound.
        return data;
    }

    /**
     * Appends further results to the current list and redraws the whole list.
     */
    public void addData(List<SearchResult> data) {
        this.data.addAll(data);

        notifyDataSetChanged();
    }

    public void notifyFooterVisible(boolean visible) {
        if (footerView != null) {
            footerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static class ArticleViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageCover;
        public final TextView textTitle;
        public final TextView textDate;
        public final TextView textArticleTitle;
        public final TextView textArticlePage;

        public final TextView textDownload;
        public final DownloadButtonView buttonDownload;

        public final LinearLayout linearHighlights;

        public Disposable disposable;

        public ArticleViewHolder(@NonNull View itemView) {
            super(itemView);

            textTitle = itemView.findViewById(AppResources.id.textTitle);
            textDate = itemView.findViewById(AppResources.id.textDate);

            textDownload = itemView.findViewById(AppResources.id.textDownload);
            textArticleTitle = itemView.findViewById(AppResources.id.textArticleTitle);
            textArticlePage = itemView.findViewById(AppResources.id.textArticlePage);

            imageCover = itemView.findViewById(AppResources.id.imageCover);

            linearHighlights = itemView.findViewById(AppResources.id.linearHighlights);

            buttonDownload = itemView.findViewById(AppResources.id.buttonDownload);
            buttonDownload.setProgress(50);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public final ProgressBar progressBar;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            this.progressBar = itemView.findViewById(AppResources.id.progressBar);
            // The footer spinner's indeterminate progress color is set to black.
            ViewUtils.setIndterminateProgressColor(this.progressBar, Color.BLACK);
        }
    }

    //endregion
}
