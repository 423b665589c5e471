package com.tornerex.brileren.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding with a ConstraintLayout root and one WebView. It has no inflate method, so callers must
 * build it through the constructor.
 */
public final class FragmentWebviewBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final WebView webView;

  public FragmentWebviewBinding(ConstraintLayout rootView, WebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
