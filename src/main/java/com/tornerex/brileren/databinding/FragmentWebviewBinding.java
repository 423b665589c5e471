/*
 * Holds a ConstraintLayout root and a WebView. It has no inflate method, so callers build it
 * directly from views they already have.
 */
package com.tornerex.brileren.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentWebviewBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final WebView webview;

  public FragmentWebviewBinding(ConstraintLayout rootView, WebView webview) {
    this.rootView = rootView;
    this.webview = webview;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
