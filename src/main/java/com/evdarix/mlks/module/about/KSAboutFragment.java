/*
 * Shows the About dialog, built entirely in code as a scrolling vertical list. It contains the
 * version label, an optional support button, an optional logo and about text, and a footer logo
 * and text. The logo taps and the support button share tapCount: five logo taps, each within 500
 * ms of the one before, leave the count at five. A long press on the button then opens
 * DebugActivity instead of sending an email. A normal long press shows a collecting label and
 * sends a support email with data. SupportEmailListener restores the label afterwards. The
 * fragment also emits a presentation event on each start.
 */
package com.evdarix.mlks.module.about;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.utilities.logger.Log;
import com.evdarix.mlks.AppResources;
import com.evdarix.mlks.config.KSConfiguration;
import com.evdarix.mlks.core.KSRootActivity;
import com.evdarix.mlks.core.events.KSEvent;
import com.evdarix.mlks.core.ui.form.KSButtonPrimary;
import com.evdarix.mlks.core.ui.form.KSLabeledText;
import com.evdarix.mlks.module.base.KSDialogFragment;
import com.evdarix.mlks.module.debug.DebugActivity;
import com.evdarix.mlks.utils.KSActionsUtils;

public final class KSAboutFragment
extends KSDialogFragment {

  /**
   * Counts consecutive logo taps. scheduleTapReset clears it after a pause, but only while it is
   * below five, so once it reaches five it stays there.
   */
  public int tapCount = 0;
  @NonNull
  public Handler handler = new Handler();
  @NonNull
  public Runnable resetTapsRunnable = this::resetTaps;

  /**
   * Adds a 1 dp grey line. For example, at density 2.625 it becomes Math.round(2.625) = 3 px. It
   * does nothing if the fragment is detached.
   */
  public final void addDivider(@NonNull LinearLayout linearLayout, float density) {
    Context context = getContext();
    if (context == null) return;
    View view = new View(context);
    view.setBackgroundColor(0xFFCCCCCC);
    view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(density * 1)));
    linearLayout.addView(view);
  }

  public final void resetTaps() {
    tapCount = 0;
  }

  public final void onContactClick(View v) {
    KSActionsUtils.sendSupportEmail(mRootActivity, false, null);
  }

  /**
   * Once five quick logo taps are recorded, the long press opens the debug screen and skips the
   * email. Returning true in both branches consumes the long press, so no click follows.
   */
  public final boolean onContactLongClick(final KSButtonPrimary button, View v) {
    if (tapCount >= 5) {
      startActivity(new Intent(getContext(), DebugActivity.class));
      return true;
    }

    // show a progress label, then send the support email with collected data
    String oldText = "" + button.getText();
    // A null Locale applies no localization, so the text is the collecting string followed by a
    // space and an ellipsis.
    button.setText(String.format((java.util.Locale) null, "%s \u2026", getString(AppResources.string.ks_about_collecting_data)));
    final KCContext kcContext = mRootActivity.getKCContext();
    // The send is deferred to a later message on the main handler, so the label change is applied
    // before data collection begins.
    kcContext.getMainHandler().postDelayed(() -> sendSupportEmail(kcContext, button, oldText), 1);
    return true;
  }
  public final void sendSupportEmail(KCContext kcContext, KSButtonPrimary button, String oldText) {
    // The plain click passes false and no listener. Here true is passed, along with a listener
    // that restores the button label.
    KSActionsUtils.sendSupportEmail(mRootActivity, true, new SupportEmailListener(this, kcContext, button, oldText));
  }

  /**
   * Each tap increments the count and then re-arms or cancels the reset timer.
   */
  public final void onLogoTap(View v) {
    tapCount++;
    scheduleTapReset();
  }

  public final void openAboutWebsite(KSConfiguration configuration, View view) {
    // Opens the configured website URL through an ACTION_VIEW intent.
    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
      Uri.parse(configuration.aboutEvdarixWebsiteURL(mRootActivity))
    );
    startActivity(browserIntent);
  }

  public final void scheduleTapReset() {
    Log.e("Debug", "removeCallbacks");
    // The pending reset is always cancelled first, so only the latest tap's timer can clear the
    // count.
    handler.removeCallbacks(resetTapsRunnable);
    // A new 500 ms reset is scheduled only below five taps. For example, taps at 0, 300, 600, 900
    // and 1200 ms reach five, and no reset is posted after that. A gap over 500 ms resets the
    // count to zero.
    if (tapCount < 5) {
      Log.e("Debug", "tapsOnLogo != 5");
      handler.postDelayed(resetTapsRunnable, 500);
    }
  }

  @Override
  public String getTitle(@NonNull Context context) {
    return context.getString(AppResources.string.ks_about_title);
  }

  @Nullable
  @Override
  public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // With no root activity there is no configuration, so no content view is built.
    if (mRootActivity == null)
      return null;
    final Context appContext = mRootActivity.getApplicationContext();
    final KSConfiguration appConfiguration = mRootActivity.getAppConfiguration();
    final float density = getResources().getDisplayMetrics().density;
    // This is 10 dp in pixels. At density 3, spacing is 30 px and spacing2 is 60 px.
    final int spacing = Math.round(10 * density);
    final int spacing2 = 2 * spacing;

    // CONTAINER
    ScrollView scrollView = new ScrollView(mRootActivity);
    LinearLayout linearLayout = new LinearLayout(mRootActivity);
    linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    linearLayout.setOrientation(LinearLayout.VERTICAL);
    linearLayout.setPadding(spacing2, spacing2, spacing2, spacing2);
    // A transparent divider whose height equals spacing, together with SHOW_DIVIDER_MIDDLE, puts a
    // gap of spacing between each pair of children.
    linearLayout.setDividerDrawable(new ColorDrawable(Color.TRANSPARENT) {
      @Override
      public int getIntrinsicHeight() {
        return spacing;
      }
    });

    // CONTACT
    LinearLayout.LayoutParams contactLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    contactLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
    KSLabeledText contactVersion = new KSLabeledText(mRootActivity);
    contactVersion.setLabel(AppResources.string.ks_about_contact_version);
    contactVersion.setLabelCentered(true);
    // The text shows the app version followed by the build number in parentheses.
    contactVersion.setText(String.format((java.util.Locale) null, "%s (%d)", appConfiguration.appVersion(), appConfiguration.appBuildNumber()));
    contactVersion.setLayoutParams(contactLayoutParams);
    linearLayout.addView(contactVersion);
    // The support button, and with it the debug long press, exists only when a support receiver is
    // configured.
    if (appConfiguration.aboutContactSupportReceiver() != null) {
      // The button is 300 dp wide, centered, and replaces the wrap-content params used for the
      // version label.
      contactLayoutParams = new LinearLayout.LayoutParams(Math.round(density * 300), LinearLayout.LayoutParams.WRAP_CONTENT);
      contactLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
      KSButtonPrimary contactButton = new KSButtonPrimary(mRootActivity);
      contactButton.setText(AppResources.string.ks_about_contact_button_text);
      contactButton.setLayoutParams(contactLayoutParams);
      // long and click listeners
      contactButton.setOnClickListener(this::onContactClick);
      contactButton.setOnLongClickListener(v -> onContactLongClick(contactButton, v));
      linearLayout.addView(contactButton);
    }
    addDivider(linearLayout, density);

    // ABOUT
    Integer aboutImage = appConfiguration.aboutImage();
    // The logo, and with it the tap counter, appears only when an about image is configured. It
    // sits in a centered 200 by 80 dp box on a background with 3 dp rounded corners.
    if (aboutImage != null) {
      RelativeLayout relativeLayout = new RelativeLayout(mRootActivity);
      relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      ImageView imageView = new ImageView(mRootActivity);
      RelativeLayout.LayoutParams imageViewLayoutParam = new RelativeLayout.LayoutParams(Math.round(density * 200), Math.round(density * 80));
      PaintDrawable paintDrawable = new PaintDrawable(appConfiguration.aboutLogoBackgroundColor(appContext));
      paintDrawable.setCornerRadius(density * 3);
      imageViewLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
      imageView.setLayoutParams(imageViewLayoutParam);
      imageView.setImageDrawable(ContextCompat.getDrawable(mRootActivity, aboutImage));
      imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      imageView.setBackground(paintDrawable);
      relativeLayout.addView(imageView);
      linearLayout.addView(relativeLayout);
      // listener
      imageView.setOnClickListener(this::onLogoTap);
    }
    // aboutText is called twice, once to test for null and once to set the text.
    if (appConfiguration.aboutText(mRootActivity) != null) {
      TextView aboutTextView = new TextView(mRootActivity);
      aboutTextView.setTextColor(appConfiguration.themeH3Color());
      aboutTextView.setTypeface(appConfiguration.themeH3FontFace(mRootActivity));
      aboutTextView.setTextSize(appConfiguration.themeH3FontSize(appContext));
      aboutTextView.setGravity(Gravity.CENTER);
      aboutTextView.setText(appConfiguration.aboutText(mRootActivity));
      aboutTextView.setPadding(spacing2, spacing, spacing2, spacing);
      linearLayout.addView(aboutTextView);
    }
    addDivider(linearLayout, density);

    // FOOTER
    ImageView footerLogoView = new ImageView(mRootActivity);
    footerLogoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(density * 30)));
    // open the website if clicked
    footerLogoView.setOnClickListener(view -> openAboutWebsite(appConfiguration, view));
    footerLogoView.setImageResource(AppResources.drawable.logo_evdarix);
    linearLayout.addView(footerLogoView);

    TextView footerTextView = new TextView(mRootActivity);
    footerTextView.setTextColor(appConfiguration.themeH3Color());
    footerTextView.setTypeface(appConfiguration.themeH3FontFace(mRootActivity));
    footerTextView.setGravity(Gravity.CENTER);
    footerTextView.setTextSize(appConfiguration.themeH3FontSize(appContext));
    footerTextView.setText(appConfiguration.aboutEvdarixText(mRootActivity));
    footerTextView.setPadding(spacing2, 0, spacing2, 0);
    linearLayout.addView(footerTextView);

    scrollView.addView(linearLayout);

    return scrollView;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Each start, including a return from the background, sends CORE_PRESENT_ABOUT, but only while
    // a root activity is attached.
    KSRootActivity rootActivity = mRootActivity;
    if (rootActivity != null) {
      rootActivity.getKSEvents().onNext(new KSEvent(KSEvent.Event.CORE_PRESENT_ABOUT, null));
    }
  }

}
