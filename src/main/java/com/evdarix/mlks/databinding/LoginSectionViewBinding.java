/*
 * Binds the login section layout to typed fields: it inflates the layout or takes a root that is
 * already inflated, then finds the one required title text view under that root. Both inflate
 * variants end in bind, so they share the lookup and its failure rule.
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

import com.evdarix.mlks.AppResources;

public final class LoginSectionViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView loginSectionTitle;

  public LoginSectionViewBinding(@NonNull ConstraintLayout root,
      @NonNull TextView loginSectionTitle) {
    this.root = root;
    this.loginSectionTitle = loginSectionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LoginSectionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginSectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets layout parameters from it, but the inflater does not
    // attach it; that happens in the next step. A true attachToParent therefore needs a non-null
    // parent.
    View root = inflater.inflate(AppResources.layout.login_section_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginSectionViewBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still holding the missing view's id. That id is then
    // turned into a resource name for the exception message.
    missingId: {
      id = AppResources.id.login_section_title;
      TextView loginSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (loginSectionTitle == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException, after the child
      // was already found.
      return new LoginSectionViewBinding((ConstraintLayout) rootView, loginSectionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
