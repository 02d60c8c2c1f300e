/*
 * Holds the label of an inflated option cell, whose root is kept as a plain View. inflate builds
 * the cell and passes its root to bind, which finds the label by ID or throws.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;

/** Binding for option_item: a rubric tab. */
public final class OptionItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView optionLabel;

  private OptionItemBinding(@NonNull View rootView, @NonNull TextView optionLabel) {
    this.rootView = rootView;
    this.optionLabel = optionLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.option_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionItemBinding bind(@NonNull View rootView) {
    // The message names the ID as the literal optionLabel, not a resource name read from
    // Resources.
    TextView optionLabel = ViewBindings.findChildViewById(rootView, R.id.optionLabel);
    if (optionLabel == null) {
      throw new NullPointerException("Missing required view with ID: optionLabel");
    }
    // The root is stored uncast, so any view type works as long as it contains the label.
    return new OptionItemBinding(rootView, optionLabel);
  }
}
