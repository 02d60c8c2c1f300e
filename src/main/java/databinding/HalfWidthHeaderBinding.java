/*
 * Holds typed references to an inflated half-width header: the image, a caption text and the texts
 * view under a LinearLayout root. inflate builds the tree and hands its root to bind. bind
 * resolves the three children by ID in a fixed order, and the first one absent stops binding with
 * a NullPointerException that names it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.article.view.ArticleHeaderTextsView;

/**
 * View binding for the `half_width_header` layout: the half-width image header beside the header texts.
 */
public final class HalfWidthHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView headerImage;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final ArticleHeaderTextsView headerView;

  private HalfWidthHeaderBinding(@NonNull LinearLayout rootView, @NonNull ImageView headerImage, @NonNull TextView captionText, @NonNull ArticleHeaderTextsView headerView) {
    this.rootView = rootView;
    this.headerImage = headerImage;
    this.captionText = captionText;
    this.headerView = headerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HalfWidthHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from returning the parent, so bind always receives the
    // header's own root.
    View root = inflater.inflate(R.layout.half_width_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HalfWidthHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order prime_image, caption_text, header_view. id always holds the one
    // being tried, which is what the message reports after a break.
    missingId: {
      id = R.id.prime_image;
      ImageView headerImage = ViewBindings.findChildViewById(rootView, id);
      if (headerImage == null) {
        break missingId;
      }

      id = R.id.caption_text;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.header_view;
      ArticleHeaderTextsView headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a LinearLayout.
      return new HalfWidthHeaderBinding((LinearLayout) rootView, headerImage, captionText, headerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
