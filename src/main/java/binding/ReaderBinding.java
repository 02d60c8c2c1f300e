/*
 * Finds the reader screen's views under a CoordinatorLayout root and exposes them as final fields.
 * orToolbar and zalnoLix are kept as their own bindings, each built from the view found at its ID.
 * bind looks up each ID in a fixed order and stops at the first one that is missing. inflate
 * always inflates detached and adds the root to parent only when attachToParent is true. Once a
 * binding is created, no field changes.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.databinding.OrToolbarBinding;
import com.evdarix.onereader.feature.base.view.OrFallbackView;

/**
 * Typed references to the page reader layout (reader): the pages, the cover shown while they
 * load, the toolbar, the articles button and the bottom sheet.
 */
public final class ReaderBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView availableArticles;

  @NonNull
  public final ImageView availableArticlesArrow;

  @NonNull
  public final TextView availableOnlyPdf;

  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final OrFallbackView fallbackView;

  /**
   * This field is a nested binding rather than a view, so the toolbar's own views are reached
   * through it.
   */
  @NonNull
  public final OrToolbarBinding orToolbar;

  @NonNull
  public final RecyclerView pagesRecyclerView;

  @NonNull
  public final ImageView printButton;

  @NonNull
  public final ZalnoLixBinding zalnoLix;

  private ReaderBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView availableArticles,
      @NonNull ImageView availableArticlesArrow, @NonNull TextView availableOnlyPdf,
      @NonNull ConstraintLayout contentContainer, @NonNull ImageView coverImage,
      @NonNull OrFallbackView fallbackView, @NonNull OrToolbarBinding orToolbar,
      @NonNull RecyclerView pagesRecyclerView, @NonNull ImageView printButton,
      @NonNull ZalnoLixBinding zalnoLix) {
    this.rootView = rootView;
    this.availableArticles = availableArticles;
    this.availableArticlesArrow = availableArticlesArrow;
    this.availableOnlyPdf = availableOnlyPdf;
    this.contentContainer = contentContainer;
    this.coverImage = coverImage;
    this.fallbackView = fallbackView;
    this.orToolbar = orToolbar;
    this.pagesRecyclerView = pagesRecyclerView;
    this.printButton = printButton;
    this.zalnoLix = zalnoLix;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent without attaching, so the root takes parent's layout params; it is
    // added to parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.reader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its ID into id before searching, so after a break id names the missing
    // view: without printButton the message names R.id.printButton, even though the eight lookups
    // before it succeeded.
    missingId: {
      id = R.id.availableArticles;
      TextView availableArticles = ViewBindings.findChildViewById(rootView, id);
      if (availableArticles == null) {
        break missingId;
      }
      id = R.id.availableArticlesArrow;
      ImageView availableArticlesArrow = ViewBindings.findChildViewById(rootView, id);
      if (availableArticlesArrow == null) {
        break missingId;
      }
      id = R.id.availableOnlyPdf;
      TextView availableOnlyPdf = ViewBindings.findChildViewById(rootView, id);
      if (availableOnlyPdf == null) {
        break missingId;
      }
      id = R.id.contentContainer;
      ConstraintLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }
      id = R.id.coverImage;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }
      id = R.id.fallbackView;
      OrFallbackView fallbackView = ViewBindings.findChildViewById(rootView, id);
      if (fallbackView == null) {
        break missingId;
      }
      id = R.id.orToolbar;
      // Looked up as a plain View, because only OrToolbarBinding knows the type and children of
      // what sits at this ID.
      View orToolbar = ViewBindings.findChildViewById(rootView, id);
      if (orToolbar == null) {
        break missingId;
      }
      // The nested binding is built as soon as its root is found, so whatever
      // OrToolbarBinding.bind does runs before pagesRecyclerView is looked up.
      OrToolbarBinding binding_orToolbar = OrToolbarBinding.bind(orToolbar);
      id = R.id.pagesRecyclerView;
      RecyclerView pagesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (pagesRecyclerView == null) {
        break missingId;
      }
      id = R.id.printButton;
      ImageView printButton = ViewBindings.findChildViewById(rootView, id);
      if (printButton == null) {
        break missingId;
      }
      id = R.id.zalnoLix;
      // Found as a plain View and wrapped by ZalnoLixBinding.bind, the same way as orToolbar.
      View zalnoLix = ViewBindings.findChildViewById(rootView, id);
      if (zalnoLix == null) {
        break missingId;
      }
      ZalnoLixBinding binding_zalnoLix = ZalnoLixBinding.bind(zalnoLix);
      // Reached only when all ten lookups succeeded; the root is cast without a check, so a root
      // that is not a CoordinatorLayout throws ClassCastException.
      return new ReaderBinding((CoordinatorLayout) rootView, availableArticles, availableArticlesArrow,
          availableOnlyPdf, contentContainer, coverImage, fallbackView, binding_orToolbar,
          pagesRecyclerView, printButton, binding_zalnoLix);
    }
    // getResourceName gives the full package:type/entry name of the missing ID, so the exception
    // points at the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
