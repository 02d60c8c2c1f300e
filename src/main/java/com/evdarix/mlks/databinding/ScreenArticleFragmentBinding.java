/*
 * Binds the screen article layout: a ConstraintLayout root with one required CustomWebView child.
 * Both inflate variants end in bind, which finds the web view by id or throws with the name of the
 * missing id.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.mlks.AppResources;
import com.evdarix.mlks.module.feed.article.CustomWebView;

public final class ScreenArticleFragmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final CustomWebView screenArticleFragmentWebview;

  public ScreenArticleFragmentBinding(@NonNull ConstraintLayout root,
      @NonNull CustomWebView screenArticleFragmentWebview) {
    this.root = root;
    this.screenArticleFragmentWebview = screenArticleFragmentWebview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ScreenArticleFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenArticleFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout parameters only, and the root is attached afterwards when
    // requested. That step needs a non-null parent.
    View root = inflater.inflate(AppResources.layout.screen_article_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenArticleFragmentBinding bind(@NonNull View rootView) {
    int id;
    // If the lookup fails, the break leaves id set to the web view's id for the message below.
    missingId: {
      id = AppResources.id.screen_article_fragment_webview;
      // A view that has this id but is not a CustomWebView makes this assignment throw
      // ClassCastException instead of taking the missing-view path.
      CustomWebView screenArticleFragmentWebview = ViewBindings.findChildViewById(rootView, id);
      if (screenArticleFragmentWebview == null) {
        break missingId;
      }

      return new ScreenArticleFragmentBinding((ConstraintLayout) rootView,
          screenArticleFragmentWebview);
    }
    // Reached only through the break. The id becomes its resource name in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
