package com.tornerex.brileren.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Pairs a ConstraintLayout root with its top info image. It has no bind method, so instances come
 * only from the constructor, which checks nothing.
 */
public final class LayoutFoundTopInfoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView topInfoImage;

  public LayoutFoundTopInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView topInfoImage) {
    this.rootView = rootView;
    this.topInfoImage = topInfoImage;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

}
