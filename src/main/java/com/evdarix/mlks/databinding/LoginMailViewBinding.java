/*
 * Gives typed access to the login_mail_view layout: title and description TextViews, two
 * TextInputLayouts, two TextInputEditTexts and two MaterialButtons under a ConstraintLayout root.
 * inflate builds the view tree and passes it to bind, which finds all eight views in a fixed order
 * and then constructs the instance. Every field is required, so a returned binding never holds
 * null, and its fields never change after construction.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class LoginMailViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView accountLoginDescription;

  /**
   * Kept separately from the matching edit text fields, so that code can set state on the input
   * layout, such as an error, apart from the typed text.
   */
  @NonNull
  public final TextInputLayout accountLoginIdInputLayout;

  @NonNull
  public final TextInputLayout accountLoginPasswordInputLayout;

  @NonNull
  public final TextView accountLoginTitle;

  /**
   * Typed as TextInputEditText rather than TextView, so callers can use editing methods without a
   * cast.
   */
  @NonNull
  public final TextInputEditText loginMailEmailEditText;

  @NonNull
  public final TextInputEditText loginMailPasswordEditText;

  @NonNull
  public final MaterialButton loginMailResetPasswordButton;

  @NonNull
  public final MaterialButton loginMailSubmitButton;

  public LoginMailViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView accountLoginDescription,
      @NonNull TextInputLayout accountLoginIdInputLayout,
      @NonNull TextInputLayout accountLoginPasswordInputLayout,
      @NonNull TextView accountLoginTitle, @NonNull TextInputEditText loginMailEmailEditText,
      @NonNull TextInputEditText loginMailPasswordEditText,
      @NonNull MaterialButton loginMailResetPasswordButton,
      @NonNull MaterialButton loginMailSubmitButton) {
    this.rootView = rootView;
    this.accountLoginDescription = accountLoginDescription;
    this.accountLoginIdInputLayout = accountLoginIdInputLayout;
    this.accountLoginPasswordInputLayout = accountLoginPasswordInputLayout;
    this.accountLoginTitle = accountLoginTitle;
    this.loginMailEmailEditText = loginMailEmailEditText;
    this.loginMailPasswordEditText = loginMailPasswordEditText;
    this.loginMailResetPasswordButton = loginMailResetPasswordButton;
    this.loginMailSubmitButton = loginMailSubmitButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginMailViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginMailViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. When attachToParent is true, the explicit addView attaches the
    // view instead, which requires parent to be non-null. Either way, bind receives the layout's
    // own root.
    View root = inflater.inflate(com.evdarix.mlks.AppResources.layout.login_mail_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginMailViewBinding bind(@NonNull View rootView) {
    // Holds the ID being resolved. Because it is assigned before each null check, a break leaves
    // it pointing at the missing view.
    int id;
    // Lookups run from the description through to the submit button. The first absent view stops
    // the block, and views after it are neither searched nor reported.
    missingId: {
      id = com.evdarix.mlks.AppResources.id.account_login_description;
      TextView accountLoginDescription = ViewBindings.findChildViewById(rootView, id);
      if (accountLoginDescription == null) {
        break missingId;
      }

      id = com.evdarix.mlks.AppResources.id.account_login_id_input_layout;
      TextInputLayout accountLoginIdInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountLoginIdInputLayout == null) {
        break missingId;
      }

      id = com.evdarix.mlks.AppResources.id.account_login_password_input_layout;
      TextInputLayout accountLoginPasswordInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountLoginPasswordInputLayout == null) {
        break missingId;
      }

      id = com.evdarix.mlks.AppResources.id.account_login_title;
      TextView accountLoginTitle = ViewBindings.findChildViewById(rootView, id);
      if (accountLoginTitle == null) {
        break missingId;
      }

      id = com.evdarix.mlks.AppResources.id.login_mail_email_edit_text;
      // The element type is inferred from this declaration. If the view with this ID is not a
      // TextInputEditText, a ClassCastException occurs here instead of the missing-view error.
      TextInputEditText loginMailEmailEditText = ViewBindings.findChildViewById(rootView, id);
      if (loginMailEmailEditText == null) {
        break missingId;
      }

      id = com.evdarix.mlks.AppResources.id.login_mail_password_edit_text;
      TextInputEditText loginMailPasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (loginMailPasswordEditText == null) {
        break missingId;
      }

      id = com.evdarix.mlks.AppResources.id.login_mail_reset_password_button;
      MaterialButton loginMailResetPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (loginMailResetPasswordButton == null) {
        break missingId;
      }

      id = com.evdarix.mlks.AppResources.id.login_mail_submit_button;
      MaterialButton loginMailSubmitButton = ViewBindings.findChildViewById(rootView, id);
      if (loginMailSubmitButton == null) {
        break missingId;
      }

      // All eight views were found, and the cast requires the layout root to be a
      // ConstraintLayout.
      return new LoginMailViewBinding((ConstraintLayout) rootView, accountLoginDescription,
          accountLoginIdInputLayout, accountLoginPasswordInputLayout, accountLoginTitle,
          loginMailEmailEditText, loginMailPasswordEditText, loginMailResetPasswordButton,
          loginMailSubmitButton);
    }
    // Reached only through a break. For example, if the two input layouts and the title are found
    // but the email edit text is not, id holds the login_mail_email_edit_text ID, and that
    // resource name completes the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
