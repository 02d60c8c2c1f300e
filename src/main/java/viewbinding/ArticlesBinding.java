/*
 * Holds typed references to the views of the articles layout and fills them by looking up each
 * required view by id under the root. inflate always inflates detached and, when asked, adds the
 * root to the parent itself before binding. bind checks the views in a fixed order and throws on
 * the first one absent, naming its resource. The toolbar is an included layout bound through its
 * own binding.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evdarix.onereader.R;
import com.evdarix.onereader.databinding.OrToolbarBinding;

/**
 * View binding for the `articles` layout: the article pager over the page reader, with the toolbar, the bottom buttons and the two page cards.
 */
public final class ArticlesBinding implements ViewBinding {
  /**
   * The root is also exposed as articlesConstraintLayout, so both fields hold the same view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout articlesConstraintLayout;

  @NonNull
  public final RecyclerView articlesRecycler;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final OrToolbarBinding toolbar;

  /**
   * The two page cards each come with an image and a page-number text; the main set and the second
   * set are bound the same way.
   */
  @NonNull
  public final CardView mainFishEyeCardView;

  @NonNull
  public final ImageView mainFishEyeImage;

  @NonNull
  public final TextView mainFishEyePageNumber;

  @NonNull
  public final CardView secondFishEyeCardView;

  @NonNull
  public final ImageView secondFishEyeImage;

  @NonNull
  public final TextView secondFishEyePageNumber;

  private ArticlesBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout articlesConstraintLayout, @NonNull RecyclerView articlesRecycler, @NonNull ProgressBar progressBar, @NonNull OrToolbarBinding toolbar, @NonNull CardView mainFishEyeCardView, @NonNull ImageView mainFishEyeImage, @NonNull TextView mainFishEyePageNumber, @NonNull CardView secondFishEyeCardView, @NonNull ImageView secondFishEyeImage, @NonNull TextView secondFishEyePageNumber) {
    this.rootView = rootView;
    this.articlesConstraintLayout = articlesConstraintLayout;
    this.articlesRecycler = articlesRecycler;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.mainFishEyeCardView = mainFishEyeCardView;
    this.mainFishEyeImage = mainFishEyeImage;
    this.mainFishEyePageNumber = mainFishEyePageNumber;
    this.secondFishEyeCardView = secondFishEyeCardView;
    this.secondFishEyeImage = secondFishEyeImage;
    this.secondFishEyePageNumber = secondFishEyePageNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticlesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the view afterwards lets the parent supply
    // layout parameters while the layout's own root, not the parent, is what gets bound.
    View root = inflater.inflate(R.layout.articles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticlesBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump to the error path. id is set before each
    // lookup, so after a break it names the view that was missing.
    missingId: {
      id = R.id.articles_recycler;
      RecyclerView articlesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (articlesRecycler == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      // The toolbar is an included layout, and its own views are bound by OrToolbarBinding from
      // the view found here.
      OrToolbarBinding toolbar = OrToolbarBinding.bind(toolbarView);

      id = R.id.main_fish_eye_card_view;
      CardView mainFishEyeCardView = ViewBindings.findChildViewById(rootView, id);
      if (mainFishEyeCardView == null) {
        break missingId;
      }

      id = R.id.main_fish_eye_image;
      ImageView mainFishEyeImage = ViewBindings.findChildViewById(rootView, id);
      if (mainFishEyeImage == null) {
        break missingId;
      }

      id = R.id.main_fish_eye_page_number;
      TextView mainFishEyePageNumber = ViewBindings.findChildViewById(rootView, id);
      if (mainFishEyePageNumber == null) {
        break missingId;
      }

      id = R.id.second_fish_eye_card_view;
      CardView secondFishEyeCardView = ViewBindings.findChildViewById(rootView, id);
      if (secondFishEyeCardView == null) {
        break missingId;
      }

      id = R.id.second_fish_eye_image;
      ImageView secondFishEyeImage = ViewBindings.findChildViewById(rootView, id);
      if (secondFishEyeImage == null) {
        break missingId;
      }

      id = R.id.second_fish_eye_page_number;
      TextView secondFishEyePageNumber = ViewBindings.findChildViewById(rootView, id);
      if (secondFishEyePageNumber == null) {
        break missingId;
      }

      // The root view is cast to ConstraintLayout and passed twice, as the root and as
      // articlesConstraintLayout; a root of any other type throws ClassCastException here.
      return new ArticlesBinding((ConstraintLayout) rootView, (ConstraintLayout) rootView, articlesRecycler, progressBar, toolbar, mainFishEyeCardView, mainFishEyeImage, mainFishEyePageNumber, secondFishEyeCardView, secondFishEyeImage, secondFishEyePageNumber);
    }
    // Reached only after a break; getResourceName turns the id into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
