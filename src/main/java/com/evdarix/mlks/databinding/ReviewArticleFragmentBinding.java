/*
 * Binds the review article layout: a ScrollView root with one required FrameLayout,
 * descriptionContainer. Both inflate variants end in bind, which finds that child or throws with
 * the missing id's resource name.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.mlks.AppResources;

public final class ReviewArticleFragmentBinding implements ViewBinding {
  @NonNull
  public final ScrollView root;

  @NonNull
  public final FrameLayout descriptionContainer;

  public ReviewArticleFragmentBinding(@NonNull ScrollView root,
      @NonNull FrameLayout descriptionContainer) {
    this.root = root;
    this.descriptionContainer = descriptionContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  @NonNull
  public static ReviewArticleFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReviewArticleFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters here, but attaching happens only in the next step,
    // which then needs a non-null parent.
    View root = inflater.inflate(AppResources.layout.review_article_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReviewArticleFragmentBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still set to descriptionContainer's id, and the code
    // after the block reports that name.
    missingId: {
      id = AppResources.id.descriptionContainer;
      FrameLayout descriptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (descriptionContainer == null) {
        break missingId;
      }

      // The root cast comes only after the child is found, so a wrong root type shows as
      // ClassCastException, not as a missing view.
      return new ReviewArticleFragmentBinding((ScrollView) rootView, descriptionContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
