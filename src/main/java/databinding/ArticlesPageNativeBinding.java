/*
 * Binds a layout that is nothing but a RecyclerView, so the root and recyclerView are the same
 * object. inflate creates the view and passes it to bind, which makes no id lookup and cannot
 * report a missing view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.evdarix.onereader.R;

/**
 * View binding for the `articles_page_native` layout: the list of a native article's items.
 */
public final class ArticlesPageNativeBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private ArticlesPageNativeBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticlesPageNativeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the RecyclerView itself rather than the parent.
    View root = inflater.inflate(R.layout.articles_page_native, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticlesPageNativeBinding bind(@NonNull View rootView) {
    // Both fields come from one cast; a root of another class throws ClassCastException.
    return new ArticlesPageNativeBinding((RecyclerView) rootView, (RecyclerView) rootView);
  }
}
