package com.android.ddat.pay.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of one inflated layout; getRoot hands back the ConstraintLayout given to the
 * constructor.
 */
public final class PayActivityChargeIntroBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView introText;

  /**
   * Both views must be non-null and come from the same inflated layout.
   */
  public PayActivityChargeIntroBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView introText) {
    this.rootView = rootView;
    this.introText = introText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
