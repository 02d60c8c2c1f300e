/*
 * Binds the quote layout's root LinearLayout to its author text and bottom separator. inflate
 * creates the tree for bind, which looks both views up by id and throws NullPointerException
 * naming the first one it does not find.
 */
package com.evdarix.onereader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.base.view.OrTextView;

/**
 * View binding for the `article_quote` layout: a quote with its author line and bottom separator.
 */
public final class ArticleQuoteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final OrTextView author;

  @NonNull
  public final View bottomSeparator;

  private ArticleQuoteBinding(@NonNull LinearLayout rootView, @NonNull OrTextView author, @NonNull View bottomSeparator) {
    this.rootView = rootView;
    this.author = author;
    this.bottomSeparator = bottomSeparator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleQuoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only borrows parent's layout params here; attaching happens below if
    // attachToParent is set.
    View root = inflater.inflate(R.layout.article_quote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleQuoteBinding bind(@NonNull View rootView) {
    int id;
    // author is searched first, so when both views are absent the message names author; when only
    // bottom_separator is absent, it names that id.
    missingId: {
      id = R.id.author;
      // A view with this id that is not an OrTextView fails the cast.
      OrTextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.bottom_separator;
      View bottomSeparator = ViewBindings.findChildViewById(rootView, id);
      if (bottomSeparator == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a LinearLayout.
      return new ArticleQuoteBinding((LinearLayout) rootView, author, bottomSeparator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
