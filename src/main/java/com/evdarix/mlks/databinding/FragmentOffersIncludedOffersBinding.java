/*
 * Binds the single RecyclerView of the fragment_offers_included_offers layout together with its
 * ConstraintLayout root; inflate builds the tree and bind resolves the list, returning a binding
 * only if it was found.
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

import com.evdarix.mlks.R;

public final class FragmentOffersIncludedOffersBinding implements ViewBinding {

  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView includedTitlesRecycler;

  public FragmentOffersIncludedOffersBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView includedTitlesRecycler) {
    this.rootView = rootView;
    this.includedTitlesRecycler = includedTitlesRecycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOffersIncludedOffersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOffersIncludedOffersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends only layout parameters here; attaching happens afterwards and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_offers_included_offers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOffersIncludedOffersBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the NullPointerException below can only name included_titles_recycler.
    missingId: {
      id = R.id.included_titles_recycler;
      RecyclerView includedTitlesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (includedTitlesRecycler == null) {
        break missingId;
      }

      // A root of any type other than ConstraintLayout makes this cast throw ClassCastException
      // even though the list was found.
      return new FragmentOffersIncludedOffersBinding((ConstraintLayout) rootView, includedTitlesRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
