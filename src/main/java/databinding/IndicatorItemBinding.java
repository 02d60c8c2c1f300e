/*
 * Holds the single indicator child of an inflated indicator cell whose root is a
 * SummaryIndicatorView. inflate builds the cell and passes its root to bind, which finds the
 * indicator by ID and stores both.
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
import com.evdarix.onereader.feature.summary.view.SummaryIndicatorView;

/** Binding for indicator_item: a rubric indicator cell. */
public final class IndicatorItemBinding implements ViewBinding {
  @NonNull
  private final SummaryIndicatorView rootView;

  @NonNull
  public final View indicator;

  private IndicatorItemBinding(@NonNull SummaryIndicatorView rootView, @NonNull View indicator) {
    this.rootView = rootView;
    this.indicator = indicator;
  }

  @Override
  @NonNull
  public SummaryIndicatorView getRoot() {
    return rootView;
  }

  @NonNull
  public static IndicatorItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.indicator_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IndicatorItemBinding bind(@NonNull View rootView) {
    // The message carries the bare name indicator, not a resource name read from Resources. A
    // single lookup needs no labelled block.
    View indicator = ViewBindings.findChildViewById(rootView, R.id.indicator);
    if (indicator == null) {
      throw new NullPointerException("Missing required view with ID: indicator");
    }
    // The cast throws ClassCastException if the root is not a SummaryIndicatorView.
    return new IndicatorItemBinding((SummaryIndicatorView) rootView, indicator);
  }
}
