/*
 * Gives typed access to the one_reader_activity layout: a ConstraintLayout root plus the container
 * and oneReaderContainer children. Either inflate overload builds the view tree and hands it to
 * bind. bind looks up each child by id and returns a binding holding all three views, or throws
 * naming the first id it could not find.
 */
package com.evdarix.onereader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.AppResources;

public final class OneReaderActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView container;

  @NonNull
  public final FrameLayout oneReaderContainer;

  private OneReaderActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView container, @NonNull FrameLayout oneReaderContainer) {
    this.rootView = rootView;
    this.container = container;
    this.oneReaderContainer = oneReaderContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OneReaderActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OneReaderActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached during inflation, so parent only supplies layout params.
    // addView runs afterwards only when attachToParent is true, so passing true with a null parent
    // throws NullPointerException.
    View root = inflater.inflate(AppResources.layout.one_reader_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OneReaderActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to that lookup's id, so the
    // code after the block can report exactly which view was missing.
    missingId: {
      id = AppResources.id.container;
      FragmentContainerView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = AppResources.id.oneReaderContainer;
      FrameLayout oneReaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (oneReaderContainer == null) {
        break missingId;
      }

      // The cast needs the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new OneReaderActivityBinding((ConstraintLayout) rootView, container,
          oneReaderContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
