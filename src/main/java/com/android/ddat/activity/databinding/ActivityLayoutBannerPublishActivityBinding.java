/*
 * Pairs a root ConstraintLayout with a banner ImageView, both supplied to the constructor and
 * exposed as final public fields that cannot be reassigned; getRoot returns the root layout, never
 * the image.
 */
package com.android.ddat.activity.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityLayoutBannerPublishActivityBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView bannerImage;

  public ActivityLayoutBannerPublishActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bannerImage) {
    this.rootView = rootView;
    this.bannerImage = bannerImage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
