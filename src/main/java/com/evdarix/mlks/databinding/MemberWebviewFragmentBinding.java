/*
 * Binds a layout whose root is a WebView and exposes that one object twice, as root and as
 * memberWebviewFragmentWebview. bind only checks null and casts, so nothing inside the web view is
 * looked up.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evdarix.mlks.AppResources;

public final class MemberWebviewFragmentBinding implements ViewBinding {
  @NonNull
  public final WebView root;

  @NonNull
  public final WebView memberWebviewFragmentWebview;

  public MemberWebviewFragmentBinding(@NonNull WebView root,
      @NonNull WebView memberWebviewFragmentWebview) {
    this.root = root;
    this.memberWebviewFragmentWebview = memberWebviewFragmentWebview;
  }

  @Override
  @NonNull
  public WebView getRoot() {
    return root;
  }

  @NonNull
  public static MemberWebviewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MemberWebviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation, so with attachToParent true the parent must not
    // be null.
    View root = inflater.inflate(AppResources.layout.member_webview_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MemberWebviewFragmentBinding bind(@NonNull View rootView) {
    // Null fails with the message "rootView". Any non-null view that is not a WebView fails on the
    // cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    WebView memberWebviewFragmentWebview = (WebView) rootView;

    return new MemberWebviewFragmentBinding((WebView) rootView, memberWebviewFragmentWebview);
  }
}
