/*
 * Binds the article list layout, whose ConstraintLayout root doubles as articlesLayout, with its
 * articles RecyclerView, fallback view, progress bar and a nested binding for the included
 * toolbar. inflate creates the tree and passes its root to bind. bind finds the children by id,
 * wraps the toolbar view with OrToolbarBinding.bind, and throws a NullPointerException naming the
 * first id it could not find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evdarix.onereader.R;
import com.evdarix.onereader.databinding.OrToolbarBinding;
import com.evdarix.onereader.feature.base.view.OrFallbackView;

/**
 * View binding for the `article_list` layout: the pager over all articles, with the toolbar, the bottom buttons and the fallback view.
 */
public final class ArticleListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind passes the cast root for both fields.
   */
  @NonNull
  public final ConstraintLayout articlesLayout;

  @NonNull
  public final RecyclerView articlesRecycler;

  @NonNull
  public final OrFallbackView fallbackView;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Nested binding built from the view with id toolbar.
   */
  @NonNull
  public final OrToolbarBinding toolbarBinding;

  private ArticleListBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout articlesLayout, @NonNull RecyclerView articlesRecycler, @NonNull OrFallbackView fallbackView, @NonNull ProgressBar progressBar, @NonNull OrToolbarBinding toolbarBinding) {
    this.rootView = rootView;
    this.articlesLayout = articlesLayout;
    this.articlesRecycler = articlesRecycler;
    this.fallbackView = fallbackView;
    this.progressBar = progressBar;
    this.toolbarBinding = toolbarBinding;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout's root, which bind needs; attaching
    // is done by hand afterwards.
    View root = inflater.inflate(R.layout.article_list, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.articles_recycler;
      RecyclerView articlesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (articlesRecycler == null) {
        break missingId;
      }

      id = R.id.fallback_view;
      OrFallbackView fallbackView = ViewBindings.findChildViewById(rootView, id);
      if (fallbackView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Found as a plain View and then bound by the toolbar's own binding class.
      View toolbarBindingView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBindingView == null) {
        break missingId;
      }
      OrToolbarBinding toolbarBinding = OrToolbarBinding.bind(toolbarBindingView);

      // articlesLayout is not looked up, since findChildViewById searches below the root and not
      // the root itself. The root is cast to ConstraintLayout for both fields.
      return new ArticleListBinding((ConstraintLayout) rootView, (ConstraintLayout) rootView, articlesRecycler, fallbackView, progressBar, toolbarBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
