/*
 * Holds the text field, the RecyclerView and the ConstraintLayout root of the fragment_search
 * layout. inflate builds the tree and bind resolves the two child views by id, failing with a
 * NullPointerException that names the first one missing.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.mlks.R;

public final class FragmentSearchBinding implements ViewBinding {

  public final ConstraintLayout rootView;

  @NonNull
  public final EditText editText;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Same object as rootView, because bind fills both from the root.
   */
  @NonNull
  public final ConstraintLayout searchConstraint;

  public FragmentSearchBinding(@NonNull ConstraintLayout rootView, @NonNull EditText editText,
      @NonNull RecyclerView recyclerView, @NonNull ConstraintLayout searchConstraint) {
    this.rootView = rootView;
    this.editText = editText;
    this.recyclerView = recyclerView;
    this.searchConstraint = searchConstraint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // If editText is missing the search never reaches this line, so the error names editText
      // even when recyclerView is also absent.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The lookup helper searches only the root's children, so the root is cast directly instead
      // of being looked up. A root that is not a ConstraintLayout throws ClassCastException here,
      // before the binding is built.
      ConstraintLayout searchConstraint = (ConstraintLayout) rootView;

      return new FragmentSearchBinding((ConstraintLayout) rootView, editText, recyclerView,
          searchConstraint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
