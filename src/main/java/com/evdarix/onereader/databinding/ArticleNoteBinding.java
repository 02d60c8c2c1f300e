/*
 * Binds the note layout: the root LinearLayout doubles as the container, and only the separator is
 * looked up. inflate creates the tree and bind checks it, failing with the resource name of the
 * separator id when that view is missing.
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

/**
 * View binding for the `article_note` layout: a note: a separator line over the note text.
 */
public final class ArticleNoteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final View separator;

  private ArticleNoteBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container, @NonNull View separator) {
    this.rootView = rootView;
    this.container = container;
    this.separator = separator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; when attachToParent is true, addView attaches the
    // root to parent.
    View root = inflater.inflate(R.layout.article_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleNoteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.separator;
      // The container is the root itself, so no lookup is made for it; only the separator is
      // required.
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The same rootView fills both root and container, so both fields refer to one view.
      return new ArticleNoteBinding((LinearLayout) rootView, (LinearLayout) rootView, separator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
