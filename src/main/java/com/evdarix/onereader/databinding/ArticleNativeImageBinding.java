/*
 * Wraps the image layout's root LinearLayout with direct references to its image and caption
 * views. inflate builds the view tree and passes it to bind; bind finds each child by id and
 * either returns a binding or throws, naming the first id it could not find.
 */
package com.evdarix.onereader.databinding;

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

/**
 * View binding for the `article_native_image` layout: an article image and its caption.
 */
public final class ArticleNativeImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView articleImage;

  @NonNull
  public final TextView captionText;

  private ArticleNativeImageBinding(@NonNull LinearLayout rootView, @NonNull ImageView articleImage, @NonNull TextView captionText) {
    this.rootView = rootView;
    this.articleImage = articleImage;
    this.captionText = captionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleNativeImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, parent only supplies layout params; attaching, when asked for, is done by the
    // addView below.
    View root = inflater.inflate(R.layout.article_native_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleNativeImageBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id last searched, so after a break the message names the missing view:
    // with the image present and caption_text absent, it names caption_text.
    missingId: {
      id = R.id.articleImage;
      ImageView articleImage = ViewBindings.findChildViewById(rootView, id);
      if (articleImage == null) {
        break missingId;
      }

      id = R.id.caption_text;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      // rootView itself must be a LinearLayout, or this cast throws ClassCastException.
      return new ArticleNativeImageBinding((LinearLayout) rootView, articleImage, captionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
