/*
 * Wraps an already-inflated ConstraintLayout as a ViewBinding that holds only that root and
 * returns it from getRoot.
 */
package com.android.ddat.activity.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityItemHomepageClubBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public ActivityItemHomepageClubBinding(@NonNull ConstraintLayout rootView) {
    // Stored as passed; getRoot returns this same object.
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityItemHomepageClubBinding bind(@NonNull View rootView) {
    // The cast is unchecked, so a root view that is not a ConstraintLayout throws
    // ClassCastException here.
    return new ActivityItemHomepageClubBinding((ConstraintLayout) rootView);
  }
}
