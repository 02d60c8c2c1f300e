/*
 * Holds typed references to the sixteen views of the fragment_offers layout: text views, two
 * RecyclerViews, two image views, a KSButtonPrimary, a FrameLayout, a LinearLayout, and the
 * ConstraintLayout helpers Barrier, Guideline and Group. Callers get an instance from inflate,
 * which builds the tree and passes its root to bind, or call bind on a root they have already
 * inflated. bind searches for every view in turn and returns a binding only when all are found, so
 * no field of a returned binding is null. The first missing id aborts with a NullPointerException
 * that names it.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.mlks.R;
import com.evdarix.mlks.core.ui.form.KSButtonPrimary;

public final class FragmentOffersBinding implements ViewBinding {

  public final ConstraintLayout rootView;

  /**
   * A ConstraintLayout helper, found and held like any other view, so removing it from the layout
   * makes bind fail even if no code uses this field.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final AppCompatImageView blurredBackImageView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final AppCompatImageView imageCover;

  @NonNull
  public final KSButtonPrimary mainSubscribeButton;

  @NonNull
  public final TextView mainSubscriptionAutoRenewable;

  /**
   * A ConstraintLayout Group: changing its visibility applies to the views it references in the
   * layout, so those views can be shown or hidden together through this one field.
   */
  @NonNull
  public final Group mainSubscriptionGroupIds;

  @NonNull
  public final TextView mainSubscriptionIncludedTitles;

  @NonNull
  public final TextView mainSubscriptionPrice;

  @NonNull
  public final TextView mainSubscriptionTitle;

  @NonNull
  public final RecyclerView marketingOfferRecycler;

  @NonNull
  public final LinearLayout offersLegalButtonGroup;

  @NonNull
  public final TextView privacyButton;

  @NonNull
  public final FrameLayout progressLayout;

  @NonNull
  public final RecyclerView subscriptionRecycler;

  @NonNull
  public final TextView termsButton;

  /**
   * Stores the given views without checking them; only bind ensures each argument was found in the
   * same inflated tree, so a direct call leaves that to the caller.
   */
  public FragmentOffersBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull AppCompatImageView blurredBackImageView, @NonNull Guideline guideline,
      @NonNull AppCompatImageView imageCover, @NonNull KSButtonPrimary mainSubscribeButton,
      @NonNull TextView mainSubscriptionAutoRenewable, @NonNull Group mainSubscriptionGroupIds,
      @NonNull TextView mainSubscriptionIncludedTitles, @NonNull TextView mainSubscriptionPrice,
      @NonNull TextView mainSubscriptionTitle, @NonNull RecyclerView marketingOfferRecycler,
      @NonNull LinearLayout offersLegalButtonGroup, @NonNull TextView privacyButton,
      @NonNull FrameLayout progressLayout, @NonNull RecyclerView subscriptionRecycler,
      @NonNull TextView termsButton) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.blurredBackImageView = blurredBackImageView;
    this.guideline = guideline;
    this.imageCover = imageCover;
    this.mainSubscribeButton = mainSubscribeButton;
    this.mainSubscriptionAutoRenewable = mainSubscriptionAutoRenewable;
    this.mainSubscriptionGroupIds = mainSubscriptionGroupIds;
    this.mainSubscriptionIncludedTitles = mainSubscriptionIncludedTitles;
    this.mainSubscriptionPrice = mainSubscriptionPrice;
    this.mainSubscriptionTitle = mainSubscriptionTitle;
    this.marketingOfferRecycler = marketingOfferRecycler;
    this.offersLegalButtonGroup = offersLegalButtonGroup;
    this.privacyButton = privacyButton;
    this.progressLayout = progressLayout;
    this.subscriptionRecycler = subscriptionRecycler;
    this.termsButton = termsButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOffersBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout parameters from the XML are not applied against any
    // parent, and the returned tree is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOffersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout parameters to the inflater here; the root is added afterwards, and
    // only when attachToParent is true, which then needs a non-null parent or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_offers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the freshly inflated root in both cases, so a layout missing any of the sixteen
    // ids fails here rather than when the view is first used.
    return bind(root);
  }

  @NonNull
  public static FragmentOffersBinding bind(@NonNull View rootView) {
    int id;
    // The lookups follow the fields' alphabetical order, and id is overwritten before each one, so
    // on a break it holds the first id that was not found. For example, if both barrier and
    // terms_button are missing, the message names barrier and the later ids are never searched.
    missingId: {
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.blurred_back_image_view;
      AppCompatImageView blurredBackImageView = ViewBindings.findChildViewById(rootView, id);
      if (blurredBackImageView == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.imageCover;
      AppCompatImageView imageCover = ViewBindings.findChildViewById(rootView, id);
      if (imageCover == null) {
        break missingId;
      }

      id = R.id.main_subscribe_button;
      // findChildViewById returns whatever type the variable asks for, so if the layout declared
      // this id as a different view class, the assignment fails with ClassCastException instead of
      // yielding null.
      KSButtonPrimary mainSubscribeButton = ViewBindings.findChildViewById(rootView, id);
      if (mainSubscribeButton == null) {
        break missingId;
      }

      id = R.id.main_subscription_auto_renewable;
      TextView mainSubscriptionAutoRenewable = ViewBindings.findChildViewById(rootView, id);
      if (mainSubscriptionAutoRenewable == null) {
        break missingId;
      }

      id = R.id.main_subscription_group_ids;
      Group mainSubscriptionGroupIds = ViewBindings.findChildViewById(rootView, id);
      if (mainSubscriptionGroupIds == null) {
        break missingId;
      }

      id = R.id.main_subscription_included_titles;
      TextView mainSubscriptionIncludedTitles = ViewBindings.findChildViewById(rootView, id);
      if (mainSubscriptionIncludedTitles == null) {
        break missingId;
      }

      id = R.id.main_subscription_price;
      TextView mainSubscriptionPrice = ViewBindings.findChildViewById(rootView, id);
      if (mainSubscriptionPrice == null) {
        break missingId;
      }

      id = R.id.main_subscription_title;
      TextView mainSubscriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (mainSubscriptionTitle == null) {
        break missingId;
      }

      id = R.id.marketing_offer_recycler;
      RecyclerView marketingOfferRecycler = ViewBindings.findChildViewById(rootView, id);
      if (marketingOfferRecycler == null) {
        break missingId;
      }

      id = R.id.offers_legal_button_group;
      LinearLayout offersLegalButtonGroup = ViewBindings.findChildViewById(rootView, id);
      if (offersLegalButtonGroup == null) {
        break missingId;
      }

      id = R.id.privacy_button;
      TextView privacyButton = ViewBindings.findChildViewById(rootView, id);
      if (privacyButton == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      FrameLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.subscription_recycler;
      RecyclerView subscriptionRecycler = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionRecycler == null) {
        break missingId;
      }

      id = R.id.terms_button;
      TextView termsButton = ViewBindings.findChildViewById(rootView, id);
      if (termsButton == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after every lookup succeeded; a root of another
      // type throws ClassCastException here, not the missing-view error.
      return new FragmentOffersBinding((ConstraintLayout) rootView, barrier, blurredBackImageView,
          guideline, imageCover, mainSubscribeButton, mainSubscriptionAutoRenewable,
          mainSubscriptionGroupIds, mainSubscriptionIncludedTitles, mainSubscriptionPrice,
          mainSubscriptionTitle, marketingOfferRecycler, offersLegalButtonGroup, privacyButton,
          progressLayout, subscriptionRecycler, termsButton);
    }
    // getResourceName turns the int id into package:type/name form, such as a name ending in
    // id/terms_button, so the message identifies the view that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
