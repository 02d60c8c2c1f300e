/*
 * Holds the page layout's FrameLayout root with its zoom view and progress bar, built only through
 * bind from an already inflated view. bind finds each child by id in a fixed order and either
 * returns the binding or throws, naming the first id it could not find.
 */
package d;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.zoom.PdfZoomView;

/**
 * View binding for `page_view_holder`: the page's zoom view and its progress bar.
 */
public final class PageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PdfZoomView pageImage;

  @NonNull
  public final ProgressBar pageProgressBar;

  private PageBinding(@NonNull FrameLayout rootView, @NonNull PdfZoomView pageImage,
      @NonNull ProgressBar pageProgressBar) {
    this.rootView = rootView;
    this.pageImage = pageImage;
    this.pageProgressBar = pageProgressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so on a break it holds the id of the missing view.
    missingId: {
      id = R.id.page_image;
      PdfZoomView pageImage = ViewBindings.findChildViewById(rootView, id);
      if (pageImage == null) {
        break missingId;
      }

      id = R.id.page_progress_bar;
      ProgressBar pageProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (pageProgressBar == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException.
      return new PageBinding((FrameLayout) rootView, pageImage, pageProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
