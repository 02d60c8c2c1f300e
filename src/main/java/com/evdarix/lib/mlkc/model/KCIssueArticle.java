package com.evdarix.lib.mlkc.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.realm.RealmObject;

public class KCIssueArticle extends RealmObject {

    public static final String TAG = "KCIssueArticle";

    /**
     * The KCIssueArticle unique identifier.
     */
    public String objectId;

    /**
     * The title of this article.
     */
    public String title;

    /**
     * A text abstract of this article.
     */
    public String abstractText;

    /**
     * The name of the rubric within which this article appears.
     */
    @Nullable
    public String rubricName;

    /**
     * The position of this article within the host {@link KCIssue}.
     */
    @Nullable
    public Integer position;

    /**
     * The number of the page where this article starts in the host {@link KCIssue}.
     */
    @Nullable
    public Integer startPage;

    /**
     * The host issue; may be null, and setIssue accepts null to clear the link.
     */
    public KCIssue issue;

    /**
     * Only objectId gets a default, which keeps getObjectId non-null; every other field stays null
     * until set.
     */
    public KCIssueArticle() {
        this.objectId = "";
    }

    @Nullable
    public String getAbstractText() {
        return this.abstractText;
    }

    @Nullable
    public KCIssue getIssue() {
        return this.issue;
    }

    @NonNull
    public String getObjectId() {
        return this.objectId;
    }

    /**
     * Unlike KCCategory.getPosition, null is returned as is, so callers must handle an unset
     * position.
     */
    @Nullable
    public Integer getPosition() {
        return this.position;
    }

    @Nullable
    public String getRubricName() {
        return this.rubricName;
    }

    /**
     * Null when never set; no default page number is substituted.
     */
    @Nullable
    public Integer getStartPage() {
        return this.startPage;
    }

    @Nullable
    public String getTitle() {
        return this.title;
    }

    public void setAbstractText(@Nullable String abstractText) {
        this.abstractText = abstractText;
    }

    public void setIssue(@Nullable KCIssue issue) {
        this.issue = issue;
    }

    public void setPosition(@Nullable Integer position) {
        this.position = position;
    }

    public void setRubricName(@Nullable String rubricName) {
        this.rubricName = rubricName;
    }

    public void setStartPage(@Nullable Integer startPage) {
        this.startPage = startPage;
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
    }
}
