/*
 * Binds the fallback merge layout, whose pop-in and progress bar are inflated directly into a
 * parent that becomes the binding's root. inflate checks parent, attaches the children to it and
 * calls bind. bind finds both views by id or throws a NullPointerException naming the first
 * missing one.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.base.view.PopInView;

/**
 * View binding for the `fallback_view` merge layout: the error pop-in and the loading bar.
 */
public final class FallbackViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final PopInView fallbackPopinView;

  @NonNull
  public final ProgressBar fallbackProgressBar;

  private FallbackViewBinding(@NonNull View rootView, @NonNull PopInView fallbackPopinView,
      @NonNull ProgressBar fallbackProgressBar) {
    this.rootView = rootView;
    this.fallbackPopinView = fallbackPopinView;
    this.fallbackProgressBar = fallbackProgressBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** The layout is a merge: it is always attached to parent, which becomes the root. */
  @NonNull
  public static FallbackViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at run time, so a null parent is rejected here with the message
    // parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // A merge layout needs a parent to attach its children to; the two-argument call attaches
    // them.
    inflater.inflate(R.layout.fallback_view, parent);
    // Binding parent means the lookups search everything under parent, not only the two views
    // added here.
    return bind(parent);
  }

  @NonNull
  public static FallbackViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fallback_popin_view;
      PopInView fallbackPopinView = ViewBindings.findChildViewById(rootView, id);
      if (fallbackPopinView == null) {
        break missingId;
      }

      id = R.id.fallback_progress_bar;
      ProgressBar fallbackProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (fallbackProgressBar == null) {
        break missingId;
      }

      return new FallbackViewBinding(rootView, fallbackPopinView, fallbackProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
