/*
 * Gives typed access to the login_fragment layout, whose root is a LinearLayout holding one
 * required RecyclerView. inflate builds the tree and passes it to bind, which finds the
 * RecyclerView or throws. It then builds an immutable instance with both fields non-null.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LoginFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView accountFragmentRecyclerView;

  public LoginFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView accountFragmentRecyclerView) {
    this.rootView = rootView;
    this.accountFragmentRecyclerView = accountFragmentRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation. When attachToParent is true, addView on parent does it, so
    // parent must then be non-null.
    View root = inflater.inflate(com.evdarix.mlks.AppResources.layout.login_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = com.evdarix.mlks.AppResources.id.account_fragment_recycler_view;
      RecyclerView accountFragmentRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (accountFragmentRecyclerView == null) {
        break missingId;
      }

      // The root must be a LinearLayout here; any other root type throws ClassCastException
      // instead of returning.
      return new LoginFragmentBinding((LinearLayout) rootView, accountFragmentRecyclerView);
    }
    // Reached only when the RecyclerView lookup fails, so id always holds the
    // account_fragment_recycler_view ID at this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
