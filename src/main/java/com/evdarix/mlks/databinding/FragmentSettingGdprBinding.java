/*
 * Binds the GDPR settings screen layout to typed view references: inflate builds the view tree
 * from fragment_setting_gdpr and hands its root to bind, which looks up each required child by id
 * in a fixed order and passes them all to the constructor. The layout holds four consent sections
 * (ads, analytics, crash, functioning), each with a title, description, switch and Group, plus
 * header and exemption texts and two action buttons. The root itself fills two fields, rootView
 * and gdprRecycler. Any absent child stops bind with an exception naming that id, so a partly
 * bound object is never returned.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.mlks.AppResources;

/**
 * Every field is final and set once in the constructor, so binding another inflated tree needs a
 * new instance.
 */
public final class FragmentSettingGdprBinding implements ViewBinding {
  /**
   * When built through bind this is the same object as gdprRecycler, because bind uses the root
   * for both.
   */
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final TextView acceptAllButton;

  @NonNull
  public final TextView gdprAdsDescription;

  /**
   * A ConstraintLayout Group applies its visibility to the views it references; which views those
   * are is set in the layout, not here.
   */
  @NonNull
  public final Group gdprAdsGroup;

  /**
   * Holds only the view; this class neither sets nor reads its checked state, so any initial value
   * and listener come from the caller.
   */
  @NonNull
  public final SwitchCompat gdprAdsSwitch;

  @NonNull
  public final TextView gdprAdsTitle;

  @NonNull
  public final TextView gdprAnalyticsDescription;

  @NonNull
  public final Group gdprAnalyticsGroup;

  @NonNull
  public final SwitchCompat gdprAnalyticsSwitch;

  @NonNull
  public final TextView gdprAnalyticsTitle;

  @NonNull
  public final TextView gdprCrashDescription;

  @NonNull
  public final Group gdprCrashGroup;

  @NonNull
  public final SwitchCompat gdprCrashSwitch;

  @NonNull
  public final TextView gdprCrashTitle;

  @NonNull
  public final TextView gdprExemptCookie;

  @NonNull
  public final TextView gdprExemptLearnMore;

  @NonNull
  public final TextView gdprFunctioningDescription;

  @NonNull
  public final Group gdprFunctioningGroup;

  @NonNull
  public final SwitchCompat gdprFunctioningSwitch;

  @NonNull
  public final TextView gdprFunctioningTitle;

  @NonNull
  public final TextView gdprHeaderDescription;

  /**
   * Not looked up by id: bind fills it with the root view itself, so changes made through this
   * field affect the whole screen.
   */
  @NonNull
  public final NestedScrollView gdprRecycler;

  @NonNull
  public final TextView saveButton;

  /**
   * Stores the references without checking them; bind is the path that guarantees each one was
   * found, so direct callers must supply the same non-null views in this parameter order.
   */
  public FragmentSettingGdprBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView acceptAllButton, @NonNull TextView gdprAdsDescription,
      @NonNull Group gdprAdsGroup, @NonNull SwitchCompat gdprAdsSwitch,
      @NonNull TextView gdprAdsTitle, @NonNull TextView gdprAnalyticsDescription,
      @NonNull Group gdprAnalyticsGroup, @NonNull SwitchCompat gdprAnalyticsSwitch,
      @NonNull TextView gdprAnalyticsTitle, @NonNull TextView gdprCrashDescription,
      @NonNull Group gdprCrashGroup, @NonNull SwitchCompat gdprCrashSwitch,
      @NonNull TextView gdprCrashTitle, @NonNull TextView gdprExemptCookie,
      @NonNull TextView gdprExemptLearnMore, @NonNull TextView gdprFunctioningDescription,
      @NonNull Group gdprFunctioningGroup, @NonNull SwitchCompat gdprFunctioningSwitch,
      @NonNull TextView gdprFunctioningTitle, @NonNull TextView gdprHeaderDescription,
      @NonNull NestedScrollView gdprRecycler, @NonNull TextView saveButton) {
    this.rootView = rootView;
    this.acceptAllButton = acceptAllButton;
    this.gdprAdsDescription = gdprAdsDescription;
    this.gdprAdsGroup = gdprAdsGroup;
    this.gdprAdsSwitch = gdprAdsSwitch;
    this.gdprAdsTitle = gdprAdsTitle;
    this.gdprAnalyticsDescription = gdprAnalyticsDescription;
    this.gdprAnalyticsGroup = gdprAnalyticsGroup;
    this.gdprAnalyticsSwitch = gdprAnalyticsSwitch;
    this.gdprAnalyticsTitle = gdprAnalyticsTitle;
    this.gdprCrashDescription = gdprCrashDescription;
    this.gdprCrashGroup = gdprCrashGroup;
    this.gdprCrashSwitch = gdprCrashSwitch;
    this.gdprCrashTitle = gdprCrashTitle;
    this.gdprExemptCookie = gdprExemptCookie;
    this.gdprExemptLearnMore = gdprExemptLearnMore;
    this.gdprFunctioningDescription = gdprFunctioningDescription;
    this.gdprFunctioningGroup = gdprFunctioningGroup;
    this.gdprFunctioningSwitch = gdprFunctioningSwitch;
    this.gdprFunctioningTitle = gdprFunctioningTitle;
    this.gdprHeaderDescription = gdprHeaderDescription;
    this.gdprRecycler = gdprRecycler;
    this.saveButton = saveButton;
  }

  /**
   * Returns the root NestedScrollView, the single view a host adds to its hierarchy to show this
   * whole layout.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflate(inflater, null, false): with no parent, the root's layout_ attributes
   * have no parent to build LayoutParams from and are dropped.
   */
  @NonNull
  public static FragmentSettingGdprBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingGdprBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps attaching under this method's control, while a non-null parent still
    // supplies LayoutParams for the root's layout_ attributes.
    View root = inflater.inflate(AppResources.layout.fragment_setting_gdpr, parent, false);
    // attachToParent true needs a non-null parent; the @Nullable parent may only be omitted when
    // this flag is false.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so a missing id throws only after the root was already
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentSettingGdprBinding bind(@NonNull View rootView) {
    // Each lookup that fails breaks out with the id of the missing view.
    int id;
    // Labelled block: every failed lookup breaks here with id still holding the id that failed,
    // and only a complete run reaches the return inside.
    missingId: {
      // Lookups run in this order and stop at the first miss; for example, if accept_all_button
      // exists but gdpr_ads_description does not, id is left at gdpr_ads_description, no later
      // view is searched, and that name is reported.
      id = AppResources.id.accept_all_button;
      TextView acceptAllButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptAllButton == null) {
        break missingId;
      }

      id = AppResources.id.gdpr_ads_description;
      TextView gdprAdsDescription = ViewBindings.findChildViewById(rootView, id);
      if (gdprAdsDescription == null) {
        break missingId;
      }

      id = AppResources.id.gdpr_ads_group;
      Group gdprAdsGroup = ViewBindings.findChildViewById(rootView, id);
      if (gdprAdsGroup == null) {
        break missingId;
      }

      id = AppResources.id.gdpr_ads_switch;
      SwitchCompat gdprAdsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (gdprAdsSwitch == null) {
        break missingId;
      }

      id = AppResources.id.gdpr_ads_title;
      TextView gdprAdsTitle = ViewBindings.findChildViewById(rootView, id);
      if (gdprAdsTitle == null) {
        break missingId;
      }

      id = AppResources.id.gdpr_analytics_description;
      TextView gdprAnalyticsDescription = ViewBindings.findChildViewById(rootView, id);
      if (gdprAnalyticsDescription == null) {
        break missingId;
      }

      id = AppResources.id.gdpr_analytics_group;
      Group gdprAnalyticsGroup = ViewBindings.findChildViewById(rootView, id);
      if (gdprAnalyticsGroup == null) {
        break missingId;
      }

      id = AppResources.id.gdpr_analytics_switch;
      SwitchCompat gdprAnalyticsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (gdprAnalyticsSwitch == null) {
        break missingId;
      }

      id = AppResources.id.gdpr_analytics_title;
      TextView gdprAnalyticsTitle = ViewBindings.findChildViewById(rootView, id);
      if (gdprAnalyticsTitle == null) {
        break missingId;
      }

      id = AppResources.id.gdpr_crash_description;
      TextView gdprCrashDescription = ViewBindings.findChildViewById(rootView, id);
      if (gdprCrashDescription == null) {
        break missingId;
      }

      id = AppResources.id.gdpr_crash_group;
      Group gdprCrashGroup = ViewBindings.findChildViewById(rootView, id);
      if (gdprCrashGroup == null) {
        break missingId;
      }

      id = AppResources.id.gdpr_crash_switch;
      SwitchCompat gdprCrashSwitch = ViewBindings.findChildViewById(rootView, id);
      if (gdprCrashSwitch == null) {
        break missingId;
      }

      id = AppResources.id.gdpr_crash_title;
      TextView gdprCrashTitle = ViewBindings.findChildViewById(rootView, id);
      if (gdprCrashTitle == null) {
        break missingId;
      }

      id = AppResources.id.gdpr_exempt_cookie;
      TextView gdprExemptCookie = ViewBindings.findChildViewById(rootView, id);
      if (gdprExemptCookie == null) {
        break missingId;
      }

      id = AppResources.id.gdpr_exempt_learn_more;
      TextView gdprExemptLearnMore = ViewBindings.findChildViewById(rootView, id);
      if (gdprExemptLearnMore == null) {
        break missingId;
      }

      id = AppResources.id.gdpr_functioning_description;
      TextView gdprFunctioningDescription = ViewBindings.findChildViewById(rootView, id);
      if (gdprFunctioningDescription == null) {
        break missingId;
      }

      id = AppResources.id.gdpr_functioning_group;
      Group gdprFunctioningGroup = ViewBindings.findChildViewById(rootView, id);
      if (gdprFunctioningGroup == null) {
        break missingId;
      }

      id = AppResources.id.gdpr_functioning_switch;
      SwitchCompat gdprFunctioningSwitch = ViewBindings.findChildViewById(rootView, id);
      if (gdprFunctioningSwitch == null) {
        break missingId;
      }

      id = AppResources.id.gdpr_functioning_title;
      TextView gdprFunctioningTitle = ViewBindings.findChildViewById(rootView, id);
      if (gdprFunctioningTitle == null) {
        break missingId;
      }

      id = AppResources.id.gdpr_header_description;
      TextView gdprHeaderDescription = ViewBindings.findChildViewById(rootView, id);
      if (gdprHeaderDescription == null) {
        break missingId;
      }

      // The root doubles as gdprRecycler; this cast throws ClassCastException if the layout's root
      // is not a NestedScrollView, before save_button is searched.
      NestedScrollView gdprRecycler = (NestedScrollView) rootView;

      id = AppResources.id.save_button;
      TextView saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // The constructor call casts the root again for rootView, so rootView and gdprRecycler end
      // up the same instance.
      return new FragmentSettingGdprBinding((NestedScrollView) rootView, acceptAllButton,
          gdprAdsDescription, gdprAdsGroup, gdprAdsSwitch, gdprAdsTitle, gdprAnalyticsDescription,
          gdprAnalyticsGroup, gdprAnalyticsSwitch, gdprAnalyticsTitle, gdprCrashDescription,
          gdprCrashGroup, gdprCrashSwitch, gdprCrashTitle, gdprExemptCookie, gdprExemptLearnMore,
          gdprFunctioningDescription, gdprFunctioningGroup, gdprFunctioningSwitch,
          gdprFunctioningTitle, gdprHeaderDescription, gdprRecycler, saveButton);
    }
    // Reached only by a break; getResourceName turns the numeric id into a package:type/entry name
    // so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // The caller gets no binding; the exception signals that a required view resolved to null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
