/*
 * Wraps the advert page layout, whose root FrameLayout is also the container, so rootView and
 * container hold the same view.
 */
package app.article.ad;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.evdarix.onereader.R;

/**
 * View binding for the `articles_page_ad` layout: the advert page between articles; its image goes into the container.
 */
public final class AdBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  private AdBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root the parent's layout params; adding
    // it to parent is a separate step.
    View root = inflater.inflate(R.layout.articles_page_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdBinding bind(@NonNull View rootView) {
    // No child lookup is done: the root is cast and stored in both fields, so a root that is not a
    // FrameLayout throws ClassCastException.
    return new AdBinding((FrameLayout) rootView, (FrameLayout) rootView);
  }
}
