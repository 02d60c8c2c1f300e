/*
 * Wraps the views of the fragment_library_page layout in one object, so callers read them as typed
 * fields instead of looking them up by id. Either inflate overload builds the view tree and hands
 * its root to bind. bind finds the four child views, checks each one, and stores them with the
 * ConstraintLayout root, so it only returns a binding whose fields are all filled. A missing view
 * ends bind with a NullPointerException naming the resource, so a layout edit that drops or
 * renames an id fails at the first bind rather than later at use.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.mlks.R;

public final class FragmentLibraryPageBinding implements ViewBinding {

  public final ConstraintLayout rootView;

  @NonNull
  public final TextView fragmentLibraryPageEmpty;

  @NonNull
  public final Spinner fragmentLibraryPageFilterButton;

  @NonNull
  public final ConstraintLayout fragmentLibraryPageFilterButtonContainer;

  @NonNull
  public final RecyclerView fragmentLibraryPageIssues;

  public FragmentLibraryPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView fragmentLibraryPageEmpty, @NonNull Spinner fragmentLibraryPageFilterButton,
      @NonNull ConstraintLayout fragmentLibraryPageFilterButtonContainer,
      @NonNull RecyclerView fragmentLibraryPageIssues) {
    this.rootView = rootView;
    this.fragmentLibraryPageEmpty = fragmentLibraryPageEmpty;
    this.fragmentLibraryPageFilterButton = fragmentLibraryPageFilterButton;
    this.fragmentLibraryPageFilterButtonContainer = fragmentLibraryPageFilterButtonContainer;
    this.fragmentLibraryPageIssues = fragmentLibraryPageIssues;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLibraryPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLibraryPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater take layout parameters from parent without
    // attaching, and attaching is done separately below. When attachToParent is true, parent must
    // be non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_library_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLibraryPageBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so on a break id still holds the first id not found.
    // The lookups run in a fixed order: if both the empty text and the issues list are missing,
    // the message names the empty text.
    missingId: {
      id = R.id.fragment_library_page_empty;
      TextView fragmentLibraryPageEmpty = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLibraryPageEmpty == null) {
        break missingId;
      }

      id = R.id.fragment_library_page_filter_button;
      Spinner fragmentLibraryPageFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLibraryPageFilterButton == null) {
        break missingId;
      }

      id = R.id.fragment_library_page_filter_button_container;
      ConstraintLayout fragmentLibraryPageFilterButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLibraryPageFilterButtonContainer == null) {
        break missingId;
      }

      id = R.id.fragment_library_page_issues;
      RecyclerView fragmentLibraryPageIssues = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLibraryPageIssues == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here, after all four lookups have succeeded.
      return new FragmentLibraryPageBinding((ConstraintLayout) rootView, fragmentLibraryPageEmpty,
          fragmentLibraryPageFilterButton, fragmentLibraryPageFilterButtonContainer,
          fragmentLibraryPageIssues);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
