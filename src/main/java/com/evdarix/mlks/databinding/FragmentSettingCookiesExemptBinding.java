/*
 * Holds the views of the fragment_setting_cookies_exempt layout, whose root is a NestedScrollView:
 * three text views, a SwitchCompat and a text view held as saveButton. inflate builds the tree and
 * hands its root to bind, which looks up the children in a fixed order and returns a binding only
 * when all are present. gdprRecycler is not looked up but set from the root itself, so it and
 * rootView refer to the same scroll view.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.mlks.R;

public final class FragmentSettingCookiesExemptBinding implements ViewBinding {

  public final NestedScrollView rootView;

  @NonNull
  public final TextView cookiesExemptFunctioningDescription;

  @NonNull
  public final SwitchCompat cookiesExemptFunctioningSwitch;

  @NonNull
  public final TextView cookiesExemptFunctioningTitle;

  @NonNull
  public final TextView cookiesExemptHeaderDescription;

  /**
   * Typed as NestedScrollView and set from the root in bind, so it is identical to rootView.
   */
  @NonNull
  public final NestedScrollView gdprRecycler;

  @NonNull
  public final TextView saveButton;

  public FragmentSettingCookiesExemptBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView cookiesExemptFunctioningDescription,
      @NonNull SwitchCompat cookiesExemptFunctioningSwitch,
      @NonNull TextView cookiesExemptFunctioningTitle,
      @NonNull TextView cookiesExemptHeaderDescription, @NonNull NestedScrollView gdprRecycler,
      @NonNull TextView saveButton) {
    this.rootView = rootView;
    this.cookiesExemptFunctioningDescription = cookiesExemptFunctioningDescription;
    this.cookiesExemptFunctioningSwitch = cookiesExemptFunctioningSwitch;
    this.cookiesExemptFunctioningTitle = cookiesExemptFunctioningTitle;
    this.cookiesExemptHeaderDescription = cookiesExemptHeaderDescription;
    this.gdprRecycler = gdprRecycler;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingCookiesExemptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingCookiesExemptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout parameters; attachment follows separately, and a
    // true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_setting_cookies_exempt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingCookiesExemptBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run description, switch, title, header description, then save button. id keeps the
    // last one tried, so if the switch and the save button are both missing, the error names the
    // switch.
    missingId: {
      id = R.id.cookies_exempt_functioning_description;
      TextView cookiesExemptFunctioningDescription = ViewBindings.findChildViewById(rootView, id);
      if (cookiesExemptFunctioningDescription == null) {
        break missingId;
      }

      id = R.id.cookies_exempt_functioning_switch;
      SwitchCompat cookiesExemptFunctioningSwitch = ViewBindings.findChildViewById(rootView, id);
      if (cookiesExemptFunctioningSwitch == null) {
        break missingId;
      }

      id = R.id.cookies_exempt_functioning_title;
      TextView cookiesExemptFunctioningTitle = ViewBindings.findChildViewById(rootView, id);
      if (cookiesExemptFunctioningTitle == null) {
        break missingId;
      }

      id = R.id.cookies_exempt_header_description;
      TextView cookiesExemptHeaderDescription = ViewBindings.findChildViewById(rootView, id);
      if (cookiesExemptHeaderDescription == null) {
        break missingId;
      }

      // Taken from the root by cast rather than found among its children. The cast comes before
      // the save button lookup, so a root of another type throws ClassCastException even when
      // save_button is also missing. id is left unchanged, so a failed save_button lookup is still
      // reported by its own name.
      NestedScrollView gdprRecycler = (NestedScrollView) rootView;

      id = R.id.save_button;
      TextView saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      return new FragmentSettingCookiesExemptBinding((NestedScrollView) rootView,
          cookiesExemptFunctioningDescription, cookiesExemptFunctioningSwitch,
          cookiesExemptFunctioningTitle, cookiesExemptHeaderDescription, gdprRecycler, saveButton);
    }
    // The id reaching this line is always one of the four that were searched and not found, never
    // the root's own id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
