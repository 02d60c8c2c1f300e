/*
 * Binds a flat-plan spread view with a ConstraintLayout root: left and right page thumbnails, the
 * page number text and a selection marker. Only bind builds it, from a view inflated elsewhere.
 * bind finds the four children by id in field order and throws a NullPointerException naming the
 * first one absent.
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
 * View binding for `zalnolix_double_page_view_holder`: a flat-plan spread (two thumbnails), its
 * numbers and the selection marker.
 */
public final class FlatPlanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView leftPageImage;

  @NonNull
  public final TextView pageNumber;

  @NonNull
  public final ImageView rightPageImage;

  /**
   * Typed as a plain View, so any view class with the selected id is accepted.
   */
  @NonNull
  public final View selected;

  /**
   * Private: bind is the only way in, and it calls this only once all four views exist.
   */
  private FlatPlanBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView leftPageImage,
      @NonNull TextView pageNumber, @NonNull ImageView rightPageImage, @NonNull View selected) {
    this.rootView = rootView;
    this.leftPageImage = leftPageImage;
    this.pageNumber = pageNumber;
    this.rightPageImage = rightPageImage;
    this.selected = selected;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlatPlanBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so a break leaves id on the view not found.
    missingId: {
      id = R.id.left_page_image;
      ImageView leftPageImage = ViewBindings.findChildViewById(rootView, id);
      if (leftPageImage == null) {
        break missingId;
      }

      id = R.id.page_number;
      TextView pageNumber = ViewBindings.findChildViewById(rootView, id);
      if (pageNumber == null) {
        break missingId;
      }

      id = R.id.right_page_image;
      ImageView rightPageImage = ViewBindings.findChildViewById(rootView, id);
      if (rightPageImage == null) {
        break missingId;
      }

      id = R.id.selected;
      View selected = ViewBindings.findChildViewById(rootView, id);
      if (selected == null) {
        break missingId;
      }

      // A root of any class other than ConstraintLayout throws ClassCastException.
      return new FlatPlanBinding((ConstraintLayout) rootView, leftPageImage, pageNumber,
          rightPageImage, selected);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
