/*
 * Holds typed references to the views of an inflated full-height header: the texts view and two
 * images under a ConstraintLayout root. inflate builds the tree from its layout and passes the new
 * root to bind. bind finds each child by ID and throws on the first one absent. The private
 * constructor only stores what bind found.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.article.view.ArticleHeaderTextsView;

/**
 * View binding for the `full_height_header` layout: the full-height image header with the issue logo and the header texts.
 */
public final class FullHeightHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ArticleHeaderTextsView headerView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView logoImage;

  private FullHeightHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull ArticleHeaderTextsView headerView, @NonNull ImageView image, @NonNull ImageView logoImage) {
    this.rootView = rootView;
    this.headerView = headerView;
    this.image = image;
    this.logoImage = logoImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FullHeightHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the inflater returns the new root, not the parent. The parent only
    // lends layout params, and addView does the attaching.
    View root = inflater.inflate(R.layout.full_height_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FullHeightHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its ID into id before searching, so a break leaves the first missing ID.
    // For example, if header_view and prime_image are found but logo_image is absent, the message
    // names logo_image.
    missingId: {
      id = R.id.header_view;
      ArticleHeaderTextsView headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.prime_image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.logo_image;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      return new FullHeightHeaderBinding((ConstraintLayout) rootView, headerView, image, logoImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
