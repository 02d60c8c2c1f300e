/*
 * Holds the drop-cap view of an inflated text paragraph whose root is a FrameLayout. inflate
 * builds the tree and passes its root to bind, which finds the single child by ID or throws,
 * naming it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.base.view.DropCapView;

/**
 * View binding for the `native_text` layout: a paragraph opening with a drop cap.
 */
public final class NativeTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DropCapView dropCapView;

  private NativeTextBinding(@NonNull FrameLayout rootView, @NonNull DropCapView dropCapView) {
    this.rootView = rootView;
    this.dropCapView = dropCapView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NativeTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater returns the paragraph root for bind rather than the parent.
    View root = inflater.inflate(R.layout.native_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NativeTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Even with one child the labelled block is kept, so the missing-ID message is built from
      // the resource name.
      id = R.id.drop_cap_view;
      DropCapView dropCapView = ViewBindings.findChildViewById(rootView, id);
      if (dropCapView == null) {
        break missingId;
      }

      return new NativeTextBinding((FrameLayout) rootView, dropCapView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
