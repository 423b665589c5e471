package com.android.ddat.push.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Exposes only the root FrameLayout; getRoot returns that same instance.
 */
public final class ChatActivityLauncherBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  public ChatActivityLauncherBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
