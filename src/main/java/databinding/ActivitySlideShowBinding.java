/*
 * Binds the slide-show layout, whose root is a ConstraintLayout, giving non-null access to its
 * back button, caption, image list, title and toolbar. inflate builds the view tree and passes its
 * root to bind. bind looks each child up by id and either returns the binding or throws a
 * NullPointerException naming the first id that was missing. getRoot returns the same root that
 * was bound.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;

/**
 * View binding for the `activity_slide_show` layout: the image pager, the toolbar with its back
 * button and title, and the caption of the current image.
 */
public final class ActivitySlideShowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final RecyclerView imagesRecycler;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConstraintLayout toolbar;

  /**
   * Private, so every instance comes from bind after all five views were found.
   */
  private ActivitySlideShowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull TextView captionText,
      @NonNull RecyclerView imagesRecycler, @NonNull TextView titleText,
      @NonNull ConstraintLayout toolbar) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.captionText = captionText;
    this.imagesRecycler = imagesRecycler;
    this.titleText = titleText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySlideShowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySlideShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so that bind gets the layout's root even when attaching.
    // Inflating with attach set to true would return the parent instead.
    View root = inflater.inflate(R.layout.activity_slide_show, parent, false);
    // attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySlideShowBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order of the fields. id always holds the one being searched, so the
    // message names the first view not found.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.captionText;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.imagesRecycler;
      RecyclerView imagesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (imagesRecycler == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ConstraintLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivitySlideShowBinding((ConstraintLayout) rootView, backButton, captionText,
          imagesRecycler, titleText, toolbar);
    }
    // getResourceName gives the id's full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
