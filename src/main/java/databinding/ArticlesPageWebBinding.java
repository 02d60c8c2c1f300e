/*
 * Binds the web article page, a FrameLayout root around one OrWebView. inflate creates the tree
 * and passes its root to bind, which finds the web view by id or throws a NullPointerException
 * naming that id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.base.view.OrWebView;

/**
 * View binding for the `articles_page_web` layout: the web version of an article.
 */
public final class ArticlesPageWebBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final OrWebView webView;

  private ArticlesPageWebBinding(@NonNull FrameLayout rootView, @NonNull OrWebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticlesPageWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation returns the layout's own root for bind. With attachToParent, the root
    // is then added to parent, which must not be null.
    View root = inflater.inflate(R.layout.articles_page_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticlesPageWebBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup searches below the root; if web_view is missing, id already names it for the
      // message.
      id = R.id.web_view;
      OrWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Casting fails with ClassCastException if the root is not a FrameLayout.
      return new ArticlesPageWebBinding((FrameLayout) rootView, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
