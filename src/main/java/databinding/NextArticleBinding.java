/*
 * Holds typed references to the views of an inflated next-article block under a ConstraintLayout
 * root. inflate builds the block and passes its root to bind. bind finds eight children by ID in a
 * fixed order and throws, naming the first one absent. The container field is not a separate child
 * but the root itself.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.base.view.OrTextView;

/**
 * View binding for the `next_article` layout: the link to the next article: cover, title, reading time and the next button.
 */
public final class NextArticleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView, because bind passes the root twice, so changes made
   * through container affect the whole block.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final View nextSeparator;

  @NonNull
  public final OrTextView next;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final OrTextView articleTitle;

  @NonNull
  public final ImageView readingTimeIcon;

  @NonNull
  public final OrTextView readingTime;

  /**
   * A ConstraintLayout Group applies visibility and elevation to the views it references as one.
   * It is found by ID like any other child.
   */
  @NonNull
  public final Group readingTimeGroup;

  @NonNull
  public final ImageView nextButton;

  private NextArticleBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout container, @NonNull View nextSeparator, @NonNull OrTextView next, @NonNull ImageView coverImage, @NonNull OrTextView articleTitle, @NonNull ImageView readingTimeIcon, @NonNull OrTextView readingTime, @NonNull Group readingTimeGroup, @NonNull ImageView nextButton) {
    this.rootView = rootView;
    this.container = container;
    this.nextSeparator = nextSeparator;
    this.next = next;
    this.coverImage = coverImage;
    this.articleTitle = articleTitle;
    this.readingTimeIcon = readingTimeIcon;
    this.readingTime = readingTime;
    this.readingTimeGroup = readingTimeGroup;
    this.nextButton = nextButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NextArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater returns the block root, which bind requires.
    View root = inflater.inflate(R.layout.next_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NextArticleBinding bind(@NonNull View rootView) {
    int id;
    // Eight lookups run in order from next_separator to next_button, and id holds the one in
    // progress. A break therefore reports only the first gap, for example reading_time when
    // everything before it was found.
    missingId: {
      id = R.id.next_separator;
      View nextSeparator = ViewBindings.findChildViewById(rootView, id);
      if (nextSeparator == null) {
        break missingId;
      }

      id = R.id.next;
      OrTextView next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.cover_image;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.article_title;
      OrTextView articleTitle = ViewBindings.findChildViewById(rootView, id);
      if (articleTitle == null) {
        break missingId;
      }

      id = R.id.reading_time_icon;
      ImageView readingTimeIcon = ViewBindings.findChildViewById(rootView, id);
      if (readingTimeIcon == null) {
        break missingId;
      }

      id = R.id.reading_time;
      OrTextView readingTime = ViewBindings.findChildViewById(rootView, id);
      if (readingTime == null) {
        break missingId;
      }

      id = R.id.reading_time_group;
      Group readingTimeGroup = ViewBindings.findChildViewById(rootView, id);
      if (readingTimeGroup == null) {
        break missingId;
      }

      id = R.id.next_button;
      ImageView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      // rootView is cast twice, once per parameter, filling both rootView and container. The cast
      // throws ClassCastException if the root is not a ConstraintLayout.
      return new NextArticleBinding((ConstraintLayout) rootView, (ConstraintLayout) rootView, nextSeparator, next, coverImage, articleTitle, readingTimeIcon, readingTime, readingTimeGroup, nextButton);
    }
    // getResourceName turns the failed ID into the full resource name quoted in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
