/*
 * Binds the settings layout, a LinearLayoutCompat holding three switches, to typed fields: inflate
 * builds the tree and calls bind, which finds faceCropSwitch, oneReaderSwitch and
 * textToSpeechSwitch in that order and throws naming the first one absent.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.mlks.AppResources;

public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final SwitchCompat faceCropSwitch;

  @NonNull
  public final SwitchCompat oneReaderSwitch;

  @NonNull
  public final SwitchCompat textToSpeechSwitch;

  /**
   * Stores the references unchecked; bind ensures all three are non-null before calling this.
   */
  public FragmentSettingsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull SwitchCompat faceCropSwitch, @NonNull SwitchCompat oneReaderSwitch,
      @NonNull SwitchCompat textToSpeechSwitch) {
    this.rootView = rootView;
    this.faceCropSwitch = faceCropSwitch;
    this.oneReaderSwitch = oneReaderSwitch;
    this.textToSpeechSwitch = textToSpeechSwitch;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the code below decide on attaching, while parent still supplies
    // LayoutParams for the root.
    View root = inflater.inflate(AppResources.layout.fragment_settings, parent, false);
    // A true flag with a null parent fails here, so callers that attach must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Each lookup that fails breaks out with the id of the missing view.
    int id;
    // The first failed lookup breaks out with id unchanged; for example, if oneReaderSwitch is
    // missing, textToSpeechSwitch is never searched and oneReaderSwitch is the name reported.
    missingId: {
      id = AppResources.id.faceCropSwitch;
      SwitchCompat faceCropSwitch = ViewBindings.findChildViewById(rootView, id);
      if (faceCropSwitch == null) {
        break missingId;
      }

      id = AppResources.id.oneReaderSwitch;
      SwitchCompat oneReaderSwitch = ViewBindings.findChildViewById(rootView, id);
      if (oneReaderSwitch == null) {
        break missingId;
      }

      id = AppResources.id.textToSpeechSwitch;
      SwitchCompat textToSpeechSwitch = ViewBindings.findChildViewById(rootView, id);
      if (textToSpeechSwitch == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayoutCompat; anything else throws
      // ClassCastException after all three switches were found.
      return new FragmentSettingsBinding((LinearLayoutCompat) rootView, faceCropSwitch,
          oneReaderSwitch, textToSpeechSwitch);
    }
    // Turns the failing numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
