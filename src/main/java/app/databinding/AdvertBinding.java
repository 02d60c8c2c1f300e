/*
 * Looks up the four advert views under a ConstraintLayout root and keeps them as final fields.
 * bind checks the views in a fixed order and fails on the first one that is absent. inflate always
 * inflates detached and adds the root to parent only when attachToParent is true.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * Typed references to the advert layout views.
 */
public final class AdvertBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView advertImage;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final LinearProgressIndicator progressIndicator;

  @NonNull
  public final TextView progressText;

  private AdvertBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView advertImage,
      @NonNull ImageButton closeButton, @NonNull LinearProgressIndicator progressIndicator,
      @NonNull TextView progressText) {
    this.rootView = rootView;
    this.advertImage = advertImage;
    this.closeButton = closeButton;
    this.progressIndicator = progressIndicator;
    this.progressText = progressText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdvertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.advert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdvertBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block sends every failed lookup to one shared error path. id always holds the
    // ID looked up last, so the message names exactly the view that was not found: when
    // closeButton is absent, id is R.id.closeButton at the break.
    missingId: {
      id = R.id.advertImage;
      ImageView advertImage = ViewBindings.findChildViewById(rootView, id);
      if (advertImage == null) {
        break missingId;
      }
      id = R.id.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }
      id = R.id.progressIndicator;
      LinearProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }
      id = R.id.progressText;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }
      // Reached only when all four views were found; the root is cast without a check, so a root
      // of another type throws ClassCastException.
      return new AdvertBinding((ConstraintLayout) rootView, advertImage, closeButton,
          progressIndicator, progressText);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
