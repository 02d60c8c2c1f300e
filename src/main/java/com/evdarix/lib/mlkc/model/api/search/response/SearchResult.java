/*
 * Describes one search hit: identifiers, title, publication date (as a string and as day, month
 * and year numbers), start page, highlight snippets, a free-access flag and a product id, read by
 * Gson from the annotated JSON keys. Two fields carry no key annotation and are filled by the app.
 * mainTitle is set through setMainTitle. coverPath is derived by getCoverPath from the issue
 * identifier on first use and then kept.
 */
package com.evdarix.lib.mlkc.model.api.search.response;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.evdarix.lib.mlkc.model.KCIssue;

import java.util.List;

public final class SearchResult
{
    /**
     * Cached cover location, null until getCoverPath computes it; because the field is public, a
     * value assigned directly is returned as is.
     */
    public String coverPath;

    /**
     * Starts as the empty string, so getMainTitle returns non-null until setMainTitle replaces it.
     */
    public String mainTitle = "";

    @SerializedName("publication_date")
    @NonNull
    private final String mPublicationDate;

    @SerializedName("start_page")
    private final int mStartPage;

    @SerializedName("issue_mid")
    @NonNull
    private final String mIssueMid;

    @SerializedName("mid")
    @NonNull
    private final String mMid;

    /**
     * The score arrives as a string and may be absent, so it stays nullable.
     */
    @SerializedName("score")
    @Nullable
    private final String mScore;

    @SerializedName("title")
    @NonNull
    private final String mTitle;

    @SerializedName("title_mid")
    @NonNull
    private final String mTitleMid;

    @SerializedName("highlights")
    @NonNull
    private final List<String> mHighlights;

    @SerializedName("month")
    private final int mMonth;

    @SerializedName("year")
    private final int mYear;

    @SerializedName("day")
    private final int mDay;

    @SerializedName("version_mid")
    @NonNull
    private final String mVersionMid;

    @SerializedName("is_free")
    private final boolean mIsFree;

    @SerializedName("product_id")
    @NonNull
    private final String mProductId;

    public SearchResult(
            @NonNull final String mPublicationDate,
            final int mStartPage,
            @NonNull final String mIssueMid,
            @NonNull final String mMid,
            @Nullable final String mScore,
            @NonNull final String mTitle,
            @NonNull final String mTitleMid,
            @NonNull final List<String> mHighlights,
            final int mMonth, final int mYear, final int mDay,
            @NonNull final String mVersionMid,
            final boolean mIsFree,
            @NonNull final String mProductId)
    {
        this.mPublicationDate = mPublicationDate;
        this.mStartPage = mStartPage;
        this.mIssueMid = mIssueMid;
        this.mMid = mMid;
        this.mScore = mScore;
        this.mTitle = mTitle;
        this.mTitleMid = mTitleMid;
        this.mHighlights = mHighlights;
        this.mMonth = mMonth;
        this.mYear = mYear;
        this.mDay = mDay;
        this.mVersionMid = mVersionMid;
        this.mIsFree = mIsFree;
        this.mProductId = mProductId;
    }

    /**
     * Builds the cover path lazily. On the first call with a non-empty issue mid it stores
     * KCIssue.coverThumbnail(mIssueMid) in coverPath, and later calls return that cached value.
     * With an empty issue mid nothing is stored, so the result is null and the check runs again on
     * the next call.
     */
    public String getCoverPath()
    {
        if (coverPath == null)
        {
            if (!TextUtils.isEmpty(mIssueMid))
            {
                coverPath = KCIssue.coverThumbnail(mIssueMid);
            }
        }

        return coverPath;
    }

    public int getDay()
    {
        return mDay;
    }

    @NonNull
    public List<String> getHighlights()
    {
        return mHighlights;
    }

    @NonNull
    public String getIssueMid()
    {
        return mIssueMid;
    }

    public String getMainTitle()
    {
        return mainTitle;
    }

    @NonNull
    public String getMid()
    {
        return mMid;
    }

    public int getMonth()
    {
        return mMonth;
    }

    @NonNull
    public String getProductId()
    {
        return mProductId;
    }

    @NonNull
    public String getPublicationDate()
    {
        return mPublicationDate;
    }

    @Nullable
    public String getScore()
    {
        return mScore;
    }

    public int getStartPage()
    {
        return mStartPage;
    }

    @NonNull
    public String getTitle()
    {
        return mTitle;
    }

    @NonNull
    public String getTitleMid()
    {
        return mTitleMid;
    }

    @NonNull
    public String getVersionMid()
    {
        return mVersionMid;
    }

    public int getYear()
    {
        return mYear;
    }

    public boolean isFree()
    {
        return mIsFree;
    }

    public void setMainTitle(final String mainTitle)
    {
        this.mainTitle = mainTitle;
    }
}
