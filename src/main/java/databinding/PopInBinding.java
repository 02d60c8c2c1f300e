/*
 * Holds typed references to an image, two texts and two buttons that the pop-in merge layout
 * places in a caller's container. inflate adds them to that container and binds against it. bind
 * finds the five views by ID in order and throws, naming the first one absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;

/**
 * View binding for the `pop_in` merge layout: image, title, message and two buttons.
 */
public final class PopInBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView message;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final TextView title;

  private PopInBinding(@NonNull View rootView, @NonNull ImageView image, @NonNull TextView message,
      @NonNull Button primaryButton, @NonNull Button secondaryButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.image = image;
    this.message = message;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** The layout is a merge: it is always attached to parent, which becomes the root. */
  @NonNull
  public static PopInBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Checks the annotated parameter at run time and throws with the message parent, because the
    // merged children need a container to go into.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches when a parent is given and returns the parent, so its
    // result is not needed.
    inflater.inflate(R.layout.pop_in, parent);
    // bind searches below parent, so the merged children are found there, alongside any other
    // children parent already had.
    return bind(parent);
  }

  @NonNull
  public static PopInBinding bind(@NonNull View rootView) {
    // Lookups run in the order image, message, primary_button, secondary_button, title. id keeps
    // the one being tried for the error message.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.primary_button;
      Button primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.secondary_button;
      Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new PopInBinding(rootView, image, message, primaryButton, secondaryButton, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
