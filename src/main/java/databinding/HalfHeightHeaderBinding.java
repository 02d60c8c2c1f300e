/*
 * Holds typed references to an inflated half-height header: one image and the half-height texts
 * view under a LinearLayout root. inflate builds the tree and passes its root to bind. bind looks
 * the two children up in order and throws, naming the first one absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.article.view.ArticleHeaderHalfHeightTextsView;

/**
 * View binding for the `half_height_header` layout: the half-height image header over the header texts.
 */
public final class HalfHeightHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView headerImage;

  @NonNull
  public final ArticleHeaderHalfHeightTextsView headerView;

  private HalfHeightHeaderBinding(@NonNull LinearLayout rootView, @NonNull ImageView headerImage, @NonNull ArticleHeaderHalfHeightTextsView headerView) {
    this.rootView = rootView;
    this.headerImage = headerImage;
    this.headerView = headerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HalfHeightHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the inflated root for bind. addView attaches only
    // when asked.
    View root = inflater.inflate(R.layout.half_height_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HalfHeightHeaderBinding bind(@NonNull View rootView) {
    int id;
    // The image is looked up before the texts view, so when both are missing only prime_image is
    // reported.
    missingId: {
      id = R.id.prime_image;
      ImageView headerImage = ViewBindings.findChildViewById(rootView, id);
      if (headerImage == null) {
        break missingId;
      }

      id = R.id.header_view;
      ArticleHeaderHalfHeightTextsView headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      return new HalfHeightHeaderBinding((LinearLayout) rootView, headerImage, headerView);
    }
    // getResourceName turns the last ID tried into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
