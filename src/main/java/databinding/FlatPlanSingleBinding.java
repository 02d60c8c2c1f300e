/*
 * Binds a single flat-plan page view: one thumbnail, its page number text and a selection marker
 * under a ConstraintLayout root. bind, its only factory, takes an inflated view and looks the
 * three children up by id in field order. It returns the binding or throws a NullPointerException
 * naming the first missing id.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;

/**
 * View binding for `zalnolix_single_page_view_holder`: one flat-plan thumbnail, its number and
 * the selection marker.
 */
public final class FlatPlanSingleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView pageImage;

  @NonNull
  public final TextView pageNumber;

  /**
   * A plain View, so the marker may be of any view class.
   */
  @NonNull
  public final View selected;

  private FlatPlanSingleBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView pageImage,
      @NonNull TextView pageNumber, @NonNull View selected) {
    this.rootView = rootView;
    this.pageImage = pageImage;
    this.pageNumber = pageNumber;
    this.selected = selected;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlatPlanSingleBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so a break hands the missing view's id to the message
    // below.
    missingId: {
      id = R.id.page_image;
      ImageView pageImage = ViewBindings.findChildViewById(rootView, id);
      if (pageImage == null) {
        break missingId;
      }

      id = R.id.page_number;
      TextView pageNumber = ViewBindings.findChildViewById(rootView, id);
      if (pageNumber == null) {
        break missingId;
      }

      id = R.id.selected;
      View selected = ViewBindings.findChildViewById(rootView, id);
      if (selected == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if it is not a ConstraintLayout.
      return new FlatPlanSingleBinding((ConstraintLayout) rootView, pageImage, pageNumber, selected);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
