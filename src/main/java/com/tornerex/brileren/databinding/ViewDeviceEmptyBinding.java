/*
 * Wraps a ConstraintLayout root with no child view fields; the caller supplies the root, and
 * getRoot returns that same instance.
 */
package com.tornerex.brileren.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ViewDeviceEmptyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public ViewDeviceEmptyBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
