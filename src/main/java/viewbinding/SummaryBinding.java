/*
 * Binds the views of the summary dialog layout: the transparent backdrop, the constraint
 * container, the included toolbar, the rubric and article recyclers and the empty search view. The
 * lookups run in that order, and the first missing view throws with its resource name. inflate
 * inflates detached and attaches the root to the parent itself when asked.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.databinding.OrToolbarBinding;
import com.evdarix.onereader.feature.summary.view.SummarySearchEmptyView;

/** Binding for summary: the summary dialog. */
public final class SummaryBinding implements ViewBinding {
  /**
   * Kept as a plain View, so the layout's root can be of any view type without a cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final View transparentBackground;

  @NonNull
  public final ConstraintLayout summaryConstraint;

  @NonNull
  public final OrToolbarBinding toolbar;

  @NonNull
  public final RecyclerView rubricsRecycler;

  @NonNull
  public final RecyclerView articlesRecycler;

  @NonNull
  public final SummarySearchEmptyView searchEmptyView;

  private SummaryBinding(@NonNull View rootView, @NonNull View transparentBackground,
      @NonNull ConstraintLayout summaryConstraint, @NonNull OrToolbarBinding toolbar,
      @NonNull RecyclerView rubricsRecycler, @NonNull RecyclerView articlesRecycler,
      @NonNull SummarySearchEmptyView searchEmptyView) {
    this.rootView = rootView;
    this.transparentBackground = transparentBackground;
    this.summaryConstraint = summaryConstraint;
    this.toolbar = toolbar;
    this.rubricsRecycler = rubricsRecycler;
    this.articlesRecycler = articlesRecycler;
    this.searchEmptyView = searchEmptyView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SummaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent still supplies layout parameters, while passing false keeps the layout's own root
    // as the view that is bound.
    View root = inflater.inflate(R.layout.summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SummaryBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the lookup in progress, so the message after a break names the
    // missing view.
    missingId: {
      id = R.id.transparentBackground;
      View transparentBackground = ViewBindings.findChildViewById(rootView, id);
      if (transparentBackground == null) break missingId;
      id = R.id.summaryConstraint;
      ConstraintLayout summaryConstraint = ViewBindings.findChildViewById(rootView, id);
      if (summaryConstraint == null) break missingId;
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) break missingId;
      // The toolbar view found by id is bound through its own binding class, which gives access to
      // the toolbar's children.
      OrToolbarBinding toolbarBinding = OrToolbarBinding.bind(toolbar);
      id = R.id.rubricsRecycler;
      RecyclerView rubricsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (rubricsRecycler == null) break missingId;
      id = R.id.articlesRecycler;
      RecyclerView articlesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (articlesRecycler == null) break missingId;
      id = R.id.searchEmptyView;
      SummarySearchEmptyView searchEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (searchEmptyView == null) break missingId;
      // All six views are non-null at this point, which matches the NonNull fields.
      return new SummaryBinding(rootView, transparentBackground, summaryConstraint, toolbarBinding,
          rubricsRecycler, articlesRecycler, searchEmptyView);
    }
    // getResourceName gives the full resource name of the missing id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
