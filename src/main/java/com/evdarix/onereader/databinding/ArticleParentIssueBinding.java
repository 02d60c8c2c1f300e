/*
 * Binds the parent-issue layout, whose root ConstraintLayout is exposed both as root and as
 * parentConstraint, with cover, detail and footer found by id. inflate creates the tree and hands
 * it to bind, which returns a binding only when all three children exist.
 */
package com.evdarix.onereader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.base.view.OrTextView;

/**
 * View binding for the `article_parent_issue` layout: the issue the article comes from: cover, detail and footer.
 */
public final class ArticleParentIssueBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout parentConstraint;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView detail;

  @NonNull
  public final OrTextView footer;

  private ArticleParentIssueBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout parentConstraint, @NonNull ImageView cover, @NonNull TextView detail, @NonNull OrTextView footer) {
    this.rootView = rootView;
    this.parentConstraint = parentConstraint;
    this.cover = cover;
    this.detail = detail;
    this.footer = footer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleParentIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides layout params only; the view is attached to it below just when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.article_parent_issue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleParentIssueBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order cover, detail, footer and stop at the first gap: with cover found
    // and detail absent, id is detail's, footer is never searched, and the message names detail.
    missingId: {
      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.detail;
      TextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.footer;
      // footer must be an OrTextView; a view of another class with this id fails the cast with
      // ClassCastException.
      OrTextView footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout for both fields, so another root type throws here.
      return new ArticleParentIssueBinding((ConstraintLayout) rootView, (ConstraintLayout) rootView, cover, detail, footer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
