/*
 * Gives typed access to the three TextViews of the item_tutorial_sign_in layout. inflate creates
 * the view tree and passes it to bind, which finds all three views or throws, then builds an
 * immutable instance. Nothing here is optional, so every field is non-null on any returned
 * binding.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemTutorialSignInBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView signInButton;

  @NonNull
  public final TextView signInSurtitle;

  @NonNull
  public final TextView title;

  public ItemTutorialSignInBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView signInButton, @NonNull TextView signInSurtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.signInButton = signInButton;
    this.signInSurtitle = signInSurtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTutorialSignInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTutorialSignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, even when attachToParent is true. The explicit addView then
    // requires a non-null parent, and bind always gets the layout's root rather than the
    // container.
    View root = inflater.inflate(com.evdarix.mlks.AppResources.layout.item_tutorial_sign_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTutorialSignInBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break out of the block, it names the view that could
    // not be found.
    int id;
    // Checks run in the order signInButton, signInSurtitle, title. Only the first missing one is
    // reported.
    missingId: {
      id = com.evdarix.mlks.AppResources.id.signInButton;
      TextView signInButton = ViewBindings.findChildViewById(rootView, id);
      if (signInButton == null) {
        break missingId;
      }

      id = com.evdarix.mlks.AppResources.id.signInSurtitle;
      TextView signInSurtitle = ViewBindings.findChildViewById(rootView, id);
      if (signInSurtitle == null) {
        break missingId;
      }

      id = com.evdarix.mlks.AppResources.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Assumes the root is a ConstraintLayout; any other root type throws ClassCastException
      // here.
      return new ItemTutorialSignInBinding((ConstraintLayout) rootView, signInButton,
          signInSurtitle, title);
    }
    // Example: if signInButton exists but signInSurtitle does not, id still holds the
    // signInSurtitle ID, and its resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
