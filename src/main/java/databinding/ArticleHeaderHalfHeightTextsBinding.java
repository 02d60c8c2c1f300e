/*
 * Binds the texts of the half-height article header, inflated from a merge layout into a parent
 * group that serves as the binding's root. inflate adds the layout's children to parent and hands
 * parent to bind. bind looks up eight views by id in field order and either returns the binding or
 * throws a NullPointerException naming the first missing id. The root is typed as a plain View, so
 * a parent of any class is accepted and no cast is made.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evdarix.onereader.R;

/**
 * View binding for the `article_header_half_height_texts` merge layout: the texts of the half-height article header.
 */
public final class ArticleHeaderHalfHeightTextsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView surtitleTextView;

  @NonNull
  public final TextView subtitlesubtitleTextView;

  @NonNull
  public final TextView oneReaderTagTextView;

  @NonNull
  public final TextView readingTimeTextView;

  @NonNull
  public final ImageView articleHeaderTimeIcon;

  /**
   * A ConstraintLayout Group: its visibility is applied to every view it references.
   */
  @NonNull
  public final Group articleHeaderTimeAndAuthorGroup;

  @NonNull
  public final TextView articleHeaderAuthorTextInvisible;

  /**
   * Private, so instances come only from bind once all eight views were found.
   */
  private ArticleHeaderHalfHeightTextsBinding(@NonNull View rootView, @NonNull TextView titleTextView, @NonNull TextView surtitleTextView, @NonNull TextView subtitlesubtitleTextView, @NonNull TextView oneReaderTagTextView, @NonNull TextView readingTimeTextView, @NonNull ImageView articleHeaderTimeIcon, @NonNull Group articleHeaderTimeAndAuthorGroup, @NonNull TextView articleHeaderAuthorTextInvisible) {
    this.rootView = rootView;
    this.titleTextView = titleTextView;
    this.surtitleTextView = surtitleTextView;
    this.subtitlesubtitleTextView = subtitlesubtitleTextView;
    this.oneReaderTagTextView = oneReaderTagTextView;
    this.readingTimeTextView = readingTimeTextView;
    this.articleHeaderTimeIcon = articleHeaderTimeIcon;
    this.articleHeaderTimeAndAuthorGroup = articleHeaderTimeAndAuthorGroup;
    this.articleHeaderAuthorTextInvisible = articleHeaderAuthorTextInvisible;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** The layout is a merge: it is always attached to parent, which becomes the root. */
  @NonNull
  public static ArticleHeaderHalfHeightTextsBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The two-argument call attaches to parent, which a merge layout needs because it has no root
    // of its own.
    inflater.inflate(R.layout.article_header_half_height_texts, parent);
    // Since parent is the root, bind searches every view under parent, not only those this layout
    // added.
    return bind(parent);
  }

  @NonNull
  public static ArticleHeaderHalfHeightTextsBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so after a break it names the view that was missing and
    // later views are not searched.
    missingId: {
      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.surtitle_text_view;
      TextView surtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (surtitleTextView == null) {
        break missingId;
      }

      id = R.id.subtitlesubtitle_text_view;
      TextView subtitlesubtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitlesubtitleTextView == null) {
        break missingId;
      }

      id = R.id.one_reader_tag_text_view;
      TextView oneReaderTagTextView = ViewBindings.findChildViewById(rootView, id);
      if (oneReaderTagTextView == null) {
        break missingId;
      }

      id = R.id.reading_time_text_view;
      TextView readingTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (readingTimeTextView == null) {
        break missingId;
      }

      id = R.id.article_header_time_icon;
      ImageView articleHeaderTimeIcon = ViewBindings.findChildViewById(rootView, id);
      if (articleHeaderTimeIcon == null) {
        break missingId;
      }

      id = R.id.article_header_time_and_author_group;
      Group articleHeaderTimeAndAuthorGroup = ViewBindings.findChildViewById(rootView, id);
      if (articleHeaderTimeAndAuthorGroup == null) {
        break missingId;
      }

      id = R.id.article_header_author_text_invisible;
      TextView articleHeaderAuthorTextInvisible = ViewBindings.findChildViewById(rootView, id);
      if (articleHeaderAuthorTextInvisible == null) {
        break missingId;
      }

      // rootView is stored as given; for a merge layout it is the parent, not a view of this
      // layout.
      return new ArticleHeaderHalfHeightTextsBinding(rootView, titleTextView, surtitleTextView, subtitlesubtitleTextView, oneReaderTagTextView, readingTimeTextView, articleHeaderTimeIcon, articleHeaderTimeAndAuthorGroup, articleHeaderAuthorTextInvisible);
    }
    // The numeric id is turned into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
