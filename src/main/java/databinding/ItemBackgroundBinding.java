/*
 * Holds typed references to an inflated placeholder row: a separator and four placeholder views
 * under a SummaryPlaceholderView root. inflate builds the row and passes its root to bind. bind
 * finds the five children by ID in order and throws on the first one absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.summary.view.SummaryPlaceholderView;

/** Binding for item_background: a placeholder summary row. backgroundView is the root. */
public final class ItemBackgroundBinding implements ViewBinding {
  @NonNull
  private final SummaryPlaceholderView rootView;

  @NonNull
  public final SummaryPlaceholderView backgroundView;

  @NonNull
  public final View separator;

  @NonNull
  public final View placeholderTop;

  @NonNull
  public final View placeholderMiddle;

  @NonNull
  public final View placeholderBottom;

  @NonNull
  public final View placeholderStart;

  private ItemBackgroundBinding(@NonNull SummaryPlaceholderView rootView, @NonNull View separator,
      @NonNull View placeholderTop, @NonNull View placeholderMiddle, @NonNull View placeholderBottom,
      @NonNull View placeholderStart) {
    this.rootView = rootView;
    // No ID lookup stands behind this field. It is the constructor's rootView argument assigned a
    // second time and exposed publicly, while rootView itself stays private.
    this.backgroundView = rootView;
    this.separator = separator;
    this.placeholderTop = placeholderTop;
    this.placeholderMiddle = placeholderMiddle;
    this.placeholderBottom = placeholderBottom;
    this.placeholderStart = placeholderStart;
  }

  @Override
  @NonNull
  public SummaryPlaceholderView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBackgroundBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the row itself for bind.
    View root = inflater.inflate(R.layout.item_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBackgroundBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order separator, top, middle, bottom, start. A break leaves in id the
    // first of these that is absent, for example placeholderMiddle when only the first two exist.
    missingId: {
      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) break missingId;
      id = R.id.placeholderTop;
      View placeholderTop = ViewBindings.findChildViewById(rootView, id);
      if (placeholderTop == null) break missingId;
      id = R.id.placeholderMiddle;
      View placeholderMiddle = ViewBindings.findChildViewById(rootView, id);
      if (placeholderMiddle == null) break missingId;
      id = R.id.placeholderBottom;
      View placeholderBottom = ViewBindings.findChildViewById(rootView, id);
      if (placeholderBottom == null) break missingId;
      id = R.id.placeholderStart;
      View placeholderStart = ViewBindings.findChildViewById(rootView, id);
      if (placeholderStart == null) break missingId;
      // The cast throws ClassCastException if the root is not a SummaryPlaceholderView. The same
      // cast object also becomes backgroundView.
      return new ItemBackgroundBinding((SummaryPlaceholderView) rootView, separator, placeholderTop,
          placeholderMiddle, placeholderBottom, placeholderStart);
    }
    // getResourceName expands the failed ID to its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
