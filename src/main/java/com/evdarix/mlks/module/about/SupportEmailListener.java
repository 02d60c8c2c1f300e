/*
 * Receives the callback when a support email intent is ready, and puts the About button's saved
 * label back one second later on the main handler. It holds the button and the text the fragment
 * captured before it changed the label.
 */
package com.evdarix.mlks.module.about;

import android.content.Intent;

import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.utilities.general.KCSupportEmail;
import com.evdarix.mlks.core.ui.form.KSButtonPrimary;

public class SupportEmailListener implements KCSupportEmail.Listener {
  public final KSAboutFragment fragment;
  public final KCContext context;
  public final KSButtonPrimary button;
  public final String text;

  public static void setButtonText(KSButtonPrimary button, String text) {
    button.setText(text);
  }

  public SupportEmailListener(KSAboutFragment fragment, KCContext context, KSButtonPrimary button, String text) {
    this.fragment = fragment;
    this.context = context;
    this.button = button;
    this.text = text;
  }

  @Override
  public void onIntentReady(Intent intent) {

    // The label is not restored at once. It is posted on the main handler with a 1000 ms delay,
    // which keeps the collecting label visible for a second after the intent is ready.
    context.getMainHandler().postDelayed(() -> setButtonText(button, text), 1000);

  }
}
