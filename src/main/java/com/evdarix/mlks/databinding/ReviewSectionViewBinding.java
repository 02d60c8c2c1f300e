/*
 * Binds the review section view layout: a ConstraintLayout root with one required RecyclerView.
 * Both inflate variants end in bind, which either returns the binding or throws with the name of
 * the missing id.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.mlks.AppResources;

public final class ReviewSectionViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final RecyclerView recyclerView;

  public ReviewSectionViewBinding(@NonNull ConstraintLayout root,
      @NonNull RecyclerView recyclerView) {
    this.root = root;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ReviewSectionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReviewSectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets layout parameters from it, but attaching waits for
    // attachToParent. When that is true, parent must be non-null.
    View root = inflater.inflate(AppResources.layout.review_section_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReviewSectionViewBinding bind(@NonNull View rootView) {
    int id;
    // On a failed lookup the break leaves id set to recyclerView's id, and the code after the
    // block uses it to build the message.
    missingId: {
      id = AppResources.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is cast only after the child is found, so a root of another type throws
      // ClassCastException here.
      return new ReviewSectionViewBinding((ConstraintLayout) rootView, recyclerView);
    }
    // Reached only when the lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
