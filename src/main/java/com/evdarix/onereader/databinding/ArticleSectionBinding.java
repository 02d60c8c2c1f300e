/*
 * Binds the section layout: a root LinearLayout with a nested RecyclerView list and a separator.
 * inflate inflates and calls bind; bind finds list, then separator, and builds the binding only if
 * both exist.
 */
package com.evdarix.onereader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evdarix.onereader.R;

/**
 * View binding for the `article_section` layout: a section: its own list of items under a separator.
 */
public final class ArticleSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final View separator;

  private ArticleSectionBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView list, @NonNull View separator) {
    this.rootView = rootView;
    this.list = list;
    this.separator = separator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false lets parent supply layout params without attaching; the addView that follows attaches
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.article_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleSectionBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still set to that view's id, so the
    // NullPointerException below names it, e.g. list when the RecyclerView is missing.
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ArticleSectionBinding((LinearLayout) rootView, list, separator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
