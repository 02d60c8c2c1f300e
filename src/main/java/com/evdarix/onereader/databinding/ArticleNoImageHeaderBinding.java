/*
 * Gives typed access to the no-image header layout: a FrameLayout root holding one
 * ArticleHeaderTextsView. inflate inflates the layout and defers to bind, which finds the header
 * by id and throws NullPointerException when it is absent.
 */
package com.evdarix.onereader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.article.view.ArticleHeaderTextsView;

/**
 * View binding for the `article_no_image_header` layout: the header of an article shown without an image.
 */
public final class ArticleNoImageHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ArticleHeaderTextsView header;

  private ArticleNoImageHeaderBinding(@NonNull FrameLayout rootView, @NonNull ArticleHeaderTextsView header) {
    this.rootView = rootView;
    this.header = header;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleNoImageHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends its layout params without the view being attached; addView attaches it only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.article_no_image_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleNoImageHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header;
      // The lookup skips rootView itself and searches below it; a view with this id but of another
      // class fails the implicit cast with ClassCastException.
      ArticleHeaderTextsView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // The root must be a FrameLayout.
      return new ArticleNoImageHeaderBinding((FrameLayout) rootView, header);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
