/*
 * Gives typed access to the or_articles_personalize_buttons views, which are inflated straight
 * into a caller's parent rather than under a root of their own. inflate attaches the layout to the
 * parent and then treats that parent as the root, so getRoot returns the parent, not a view from
 * this layout. bind looks up twelve children in a fixed order, from audio_button to
 * share_constraint, and stops at the first one missing. A binding is built only when all twelve
 * are found; otherwise bind throws with the missing view's resource name.
 */
package com.evdarix.onereader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.evdarix.onereader.AppResources;

public final class OrArticlesPersonalizeButtonsBinding implements ViewBinding {
  /**
   * Holds whatever view bind received; when built through inflate this is the parent passed in, so
   * it may also contain views that are not part of this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButton audioButton;

  @NonNull
  public final FrameLayout audioConstraint;

  @NonNull
  public final MaterialButton bookmarkButton;

  @NonNull
  public final FrameLayout bookmarkConstraint;

  @NonNull
  public final MaterialButton listenButton;

  @NonNull
  public final FrameLayout listenConstraint;

  @NonNull
  public final ProgressBar listenProgressBar;

  @NonNull
  public final LinearLayout personalizeBottomButtons;

  @NonNull
  public final MaterialButton personalizeButton;

  @NonNull
  public final FrameLayout personalizeConstraint;

  @NonNull
  public final MaterialButton shareButton;

  @NonNull
  public final FrameLayout shareConstraint;

  private OrArticlesPersonalizeButtonsBinding(@NonNull View rootView,
      @NonNull MaterialButton audioButton, @NonNull FrameLayout audioConstraint,
      @NonNull MaterialButton bookmarkButton, @NonNull FrameLayout bookmarkConstraint,
      @NonNull MaterialButton listenButton, @NonNull FrameLayout listenConstraint,
      @NonNull ProgressBar listenProgressBar, @NonNull LinearLayout personalizeBottomButtons,
      @NonNull MaterialButton personalizeButton, @NonNull FrameLayout personalizeConstraint,
      @NonNull MaterialButton shareButton, @NonNull FrameLayout shareConstraint) {
    this.rootView = rootView;
    this.audioButton = audioButton;
    this.audioConstraint = audioConstraint;
    this.bookmarkButton = bookmarkButton;
    this.bookmarkConstraint = bookmarkConstraint;
    this.listenButton = listenButton;
    this.listenConstraint = listenConstraint;
    this.listenProgressBar = listenProgressBar;
    this.personalizeBottomButtons = personalizeBottomButtons;
    this.personalizeButton = personalizeButton;
    this.personalizeConstraint = personalizeConstraint;
    this.shareButton = shareButton;
    this.shareConstraint = shareConstraint;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no attachToParent flag here: the views always go into parent, so a parent is
   * required.
   */
  @NonNull
  public static OrArticlesPersonalizeButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not checked at run time, so a null parent is rejected here,
    // before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, this two-argument inflate adds the inflated views to parent as its
    // children.
    inflater.inflate(AppResources.layout.or_articles_personalize_buttons, parent);
    // Binding the parent means the lookups below search every view under it, not only the ones
    // just inflated.
    return bind(parent);
  }

  @NonNull
  public static OrArticlesPersonalizeButtonsBinding bind(@NonNull View rootView) {
    // For example, if audio_button through listen_constraint are all found but listen_progress_bar
    // is not, the break leaves id at listen_progress_bar and the message names that view; the
    // lookups after it never run.
    int id;
    missingId: {
      id = AppResources.id.audio_button;
      MaterialButton audioButton = ViewBindings.findChildViewById(rootView, id);
      if (audioButton == null) {
        break missingId;
      }

      id = AppResources.id.audio_constraint;
      FrameLayout audioConstraint = ViewBindings.findChildViewById(rootView, id);
      if (audioConstraint == null) {
        break missingId;
      }

      id = AppResources.id.bookmark_button;
      MaterialButton bookmarkButton = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkButton == null) {
        break missingId;
      }

      id = AppResources.id.bookmark_constraint;
      FrameLayout bookmarkConstraint = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkConstraint == null) {
        break missingId;
      }

      id = AppResources.id.listen_button;
      MaterialButton listenButton = ViewBindings.findChildViewById(rootView, id);
      if (listenButton == null) {
        break missingId;
      }

      id = AppResources.id.listen_constraint;
      FrameLayout listenConstraint = ViewBindings.findChildViewById(rootView, id);
      if (listenConstraint == null) {
        break missingId;
      }

      id = AppResources.id.listen_progress_bar;
      ProgressBar listenProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (listenProgressBar == null) {
        break missingId;
      }

      id = AppResources.id.personalize_bottom_buttons;
      LinearLayout personalizeBottomButtons = ViewBindings.findChildViewById(rootView, id);
      if (personalizeBottomButtons == null) {
        break missingId;
      }

      id = AppResources.id.personalize_button;
      MaterialButton personalizeButton = ViewBindings.findChildViewById(rootView, id);
      if (personalizeButton == null) {
        break missingId;
      }

      id = AppResources.id.personalize_constraint;
      FrameLayout personalizeConstraint = ViewBindings.findChildViewById(rootView, id);
      if (personalizeConstraint == null) {
        break missingId;
      }

      id = AppResources.id.share_button;
      MaterialButton shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = AppResources.id.share_constraint;
      FrameLayout shareConstraint = ViewBindings.findChildViewById(rootView, id);
      if (shareConstraint == null) {
        break missingId;
      }

      // This line is reached only when all twelve lookups returned non-null, which is what makes
      // every @NonNull field hold.
      return new OrArticlesPersonalizeButtonsBinding(rootView, audioButton, audioConstraint,
          bookmarkButton, bookmarkConstraint, listenButton, listenConstraint, listenProgressBar,
          personalizeBottomButtons, personalizeButton, personalizeConstraint, shareButton,
          shareConstraint);
    }
    // getResourceName turns the numeric id into its package:type/name form so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
