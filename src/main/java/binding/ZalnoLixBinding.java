/*
 * Binds a ConstraintLayout root to its five child views by resource ID and stops at the first one
 * that is absent. bind() looks up each child in a fixed order inside a labelled block. The first
 * lookup that returns null breaks out while id still holds that child's ID, and the ID is turned
 * into a resource name for the exception. The root, cast to ConstraintLayout, fills both rootView
 * and zalnoLixConstraint, so those two fields point at the same view.
 */
package binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;

/**
 * Typed references to the reader's bottom sheet (zalno_lix): the flat plan and the mini summary.
 * The root is the sheet itself.
 */
public final class ZalnoLixBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView miniSummaryRecycler;

  @NonNull
  public final Group noArticlesGroupIds;

  @NonNull
  public final TextView noArticlesText;

  /**
   * Not found by ID: bind() assigns the root view itself here.
   */
  @NonNull
  public final ConstraintLayout zalnoLixConstraint;

  @NonNull
  public final View zalnoLixLine;

  @NonNull
  public final RecyclerView zalnoLixRecycler;

  private ZalnoLixBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView miniSummaryRecycler,
      @NonNull Group noArticlesGroupIds, @NonNull TextView noArticlesText,
      @NonNull ConstraintLayout zalnoLixConstraint, @NonNull View zalnoLixLine,
      @NonNull RecyclerView zalnoLixRecycler) {
    this.rootView = rootView;
    this.miniSummaryRecycler = miniSummaryRecycler;
    this.noArticlesGroupIds = noArticlesGroupIds;
    this.noArticlesText = noArticlesText;
    this.zalnoLixConstraint = zalnoLixConstraint;
    this.zalnoLixLine = zalnoLixLine;
    this.zalnoLixRecycler = zalnoLixRecycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a ConstraintLayout. A lookup failure among the first three children throws
   * the missing-ID exception before the cast at the zalnoLixConstraint step is reached, and any
   * other root type fails there with ClassCastException.
   */
  @NonNull
  public static ZalnoLixBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it still names the view that was not found.
    int id;
    missingId: {
      id = R.id.miniSummaryRecycler;
      RecyclerView miniSummaryRecycler = ViewBindings.findChildViewById(rootView, id);
      if (miniSummaryRecycler == null) {
        break missingId;
      }
      id = R.id.noArticlesGroupIds;
      Group noArticlesGroupIds = ViewBindings.findChildViewById(rootView, id);
      if (noArticlesGroupIds == null) {
        break missingId;
      }
      id = R.id.noArticlesText;
      TextView noArticlesText = ViewBindings.findChildViewById(rootView, id);
      if (noArticlesText == null) {
        break missingId;
      }
      ConstraintLayout zalnoLixConstraint = (ConstraintLayout) rootView;
      id = R.id.zalnoLixLine;
      View zalnoLixLine = ViewBindings.findChildViewById(rootView, id);
      if (zalnoLixLine == null) {
        break missingId;
      }
      id = R.id.zalnoLixRecycler;
      RecyclerView zalnoLixRecycler = ViewBindings.findChildViewById(rootView, id);
      if (zalnoLixRecycler == null) {
        break missingId;
      }
      return new ZalnoLixBinding((ConstraintLayout) rootView, miniSummaryRecycler, noArticlesGroupIds,
          noArticlesText, zalnoLixConstraint, zalnoLixLine, zalnoLixRecycler);
    }
    // Example: if noArticlesText is absent, id still equals R.id.noArticlesText here, and
    // getResourceName yields its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails at bind time, so a layout without one of these IDs never produces a binding with a
    // null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
